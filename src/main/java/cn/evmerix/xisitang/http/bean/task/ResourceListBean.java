package cn.evmerix.xisitang.http.bean.task;

/**
 * An image or audio file attached to a task.
 */
public class ResourceListBean {

    private String url;
    /**
     * One of the {@link ResourceType} strings.
     */
    private String type;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
