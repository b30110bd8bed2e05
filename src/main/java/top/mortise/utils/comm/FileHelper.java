package top.mortise.utils.comm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Whole-file text reads and writes in a given charset.
 */
public class FileHelper {

    /**
     * Returns the file's text, or null when the file does not exist.
     */
    public static String readAllStrByLineFile(String path, String charsetName) throws IOException {
        File file = new File(path);
        // isFile is false for a directory as well as a missing path, so both give null instead of
        // an exception.
        if (!file.isFile()) {
            return null;
        }
        // The whole file is read into memory at once; an unknown charsetName throws at
        // Charset.forName before anything is decoded.
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(charsetName));
    }

    /**
     * Overwrites the file with the text, creating missing parent directories.
     */
    public static void writeFile(String path, String content, String charsetName) throws IOException {
        File file = new File(path);
        // A bare file name has no parent, so no directory is made then.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Files.write with no options truncates an existing file before writing.
        Files.write(file.toPath(), content.getBytes(Charset.forName(charsetName)));
    }
}
