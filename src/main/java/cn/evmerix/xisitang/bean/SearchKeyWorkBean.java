/*
 * Plain holder of a search type and keyword, with a getter and setter for each and no other logic.
 */
package cn.evmerix.xisitang.bean;

/**
 * The search sent to the web search page.
 */
public class SearchKeyWorkBean {

    private String type;
    private String keyword;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
