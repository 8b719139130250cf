/*
 * Holds an agreement's title and HTML content as two strings, kept exactly as set, with no
 * escaping or checking.
 */
package cn.evmerix.xisitang.reuse.http.bean;

/**
 * A protocol (agreement) page.
 */
public class ProtocolBean {

    private String title;
    /**
     * HTML body.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
