package cn.evmerix.xisitang.http.bean.task;

/**
 * Kind of a task resource; {@link #getType()} is the string stored in the resource's type field.
 */
public enum ResourceType {
    IMAGE("IMAGE"),
    AUDIO("AUDIO");

    private String type;

    ResourceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
