/*
 * Defines two dynamic kinds, each returning its own constant name, "DYNAMIC" or "DISCUSS", through
 * getType.
 */
package cn.evmerix.xisitang.http.bean.task;

public enum DynamicType {
    //0    动态
    //1    讨论
    DYNAMIC("DYNAMIC"),
    DISCUSS("DISCUSS");
    private String type;

    DynamicType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
