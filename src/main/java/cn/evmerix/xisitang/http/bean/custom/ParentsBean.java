/*
 * Holds one contact of a student: name, relation, phone numbers and messaging accounts. These are
 * plain string fields plus one int, each with a getter and setter and no checks.
 */
package cn.evmerix.xisitang.http.bean.custom;

/**
 * A parent or other contact of a student.
 */
public class ParentsBean {

    private String name;
    /**
     * relation and relationName are two separate strings next to relationId, and none of the three
     * is derived from another. A caller may fill any of them and the others stay as they were.
     */
    private String relation;
    private int relationId;
    private String relationName;
    /**
     * mobile and telPhone are separate plain strings. Neither has a format check, and each is null
     * until set.
     */
    private String mobile;
    private String wxAccount;
    private String qqAccount;
    private String telPhone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public String getQqAccount() {
        return qqAccount;
    }

    public void setQqAccount(String qqAccount) {
        this.qqAccount = qqAccount;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
