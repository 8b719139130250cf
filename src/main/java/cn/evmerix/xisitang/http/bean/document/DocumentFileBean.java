package cn.evmerix.xisitang.http.bean.document;

import java.util.Date;

/**
 * A folder or file in the document library.
 */
public class DocumentFileBean {

    private int id;
    private String name;
    /**
     * 0 or 1 = folder, 2 = file (the list adapter also uses its own title-row values).
     */
    private int type;
    private String creatorName;
    private Date updateTime;
    /**
     * Display text of the file size.
     */
    private String size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
