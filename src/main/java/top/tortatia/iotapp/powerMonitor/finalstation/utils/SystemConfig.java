package top.tortatia.iotapp.powerMonitor.finalstation.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads settings before Spring starts: a JVM system property of the key's name if set, else the
 * value in application.properties on the classpath, else null.
 */
public class SystemConfig {
    private static Properties properties;

    public static String getProperty(String key) {
        // A -D system property overrides the file for the same key.
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return getProperties().getProperty(key);
    }

    /**
     * Synchronized so racing first calls load the file only once. A failed load is not retried.
     */
    private static synchronized Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = SystemConfig.class.getClassLoader().getResourceAsStream("application.properties")) {
                // A missing file leaves the settings empty instead of failing.
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception ex) {
                // No readable settings file: every key not set as a system property is null.
            }
        }
        return properties;
    }
}
