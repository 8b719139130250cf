/*
 * Describes an employee: ids, login account, enabled flag, names, avatar, creation time, and two
 * nested name-only objects for organisation and position. Other beans embed it: ReceiveApplyBean
 * as the applicant, CharacterListBean as the copied person and DynamicListBean as the author.
 * Reading the organisation or position name takes two steps, getOrg() or getPosition() then
 * getName().
 */
package cn.evmerix.xisitang.http.bean.employee;

import java.util.Date;

/**
 * An employee (the logged-in user's staff record or a listed colleague).
 */
public class EmployeeBean {

    private int id;
    /**
     * orgId sits beside the org object as a bare int; the two are set separately and nothing here
     * keeps them in agreement.
     */
    private int orgId;
    /**
     * Login account, used as the user name when requesting a token.
     */
    private String account;
    /**
     * False when the account is disabled.
     */
    private boolean isUserEnable;
    private String realName;
    private String nickName;
    private String avatar;
    private Date createTime;
    /**
     * org and position are null until set, so check them before reading a name.
     */
    private OrgBean org;
    private PositionBean position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The field keeps its is prefix while the accessor pair is isUserEnable/setUserEnable, so the
     * field name and the bean property name differ; check both when renaming. An unset flag reads
     * false, the same as a disabled account.
     */
    public boolean isUserEnable() {
        return isUserEnable;
    }

    public void setUserEnable(boolean userEnable) {
        this.isUserEnable = userEnable;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this bean.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    public PositionBean getPosition() {
        return position;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    /**
     * The organisation the employee belongs to.
     */
    public static class OrgBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The employee's position.
     */
    public static class PositionBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
