/*
 * Holds one HTTP reply: its status code and its body text. The fields have no setters, so both are
 * fixed by the constructor.
 */
package top.mortise.utils.netutils;

public class HttpResponseModel {
    private int code;
    private String content;

    public HttpResponseModel(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
