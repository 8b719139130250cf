package cn.evmerix.xisitang.http.bean.custom;

/**
 * An uploaded audio or image file of a follow-up or revisit record.
 */
public class FileBean {

    private String url;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
