/*
 * Plain bean for role data received as JSON. GameDataModel builds one with fastjson's
 * JSON.parseObject and copies its values into short-named fields for reporting, such as serverID
 * to sid and roleName to rname. It holds no logic, and each field has one getter and one setter.
 */
package com.galvafen.gamedata.model.beanmodel;

public class UserExtraData {
    /**
     * Primitive, so input without this key leaves 0; GameDataModel boxes it into an Integer, so
     * its type field is never null.
     */
    private int dataType;     //数据类型
    private String serverID;        //服务器ID@
    private String serverName;      //服务器名称@
    private String roleID;          //角色ID@
    private String roleName;        //角色名称@
    /**
     * Kept as a String like moneyNum and power, so values are passed through as text without any
     * numeric check.
     */
    private String roleLevel;       //角色等级@
    private String moneyNum;        //玩家游戏货币数量@
    /**
     * Primitive like roleLevelIMTime: a missing key gives 0, which GameDataModel boxes into rctime
     * instead of null, so a 0 time can reach the report.
     */
    private long roleCTime;         //角色创建时间@
    private long roleLevelIMTime;   //角色当前等级的创建时间@
    private String professionID;    //玩家职业在游戏中的ID@
    private String profession;      //玩家职业名称@
    private String gender;          //性别@
    private String power;           //战斗力@
    private String vip;             //VIP等级@
    private String partyID;         //帮派ID@
    private String partyName;       //帮派名称@
    private String partyRoleID;     //职位ID@
    private String partyRoleName;   //职位名称@
    /**
     * GameDataModel copies every other field but not this one, so a friend list in the input is
     * parsed and then dropped.
     */
    private String friendList;      //好友列表@
    private String openId;          //OpenId@

    public int getDataType() {
        return dataType;
    }

    public String getFriendList() {
        return friendList;
    }

    public String getGender() {
        return gender;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleID() {
        return partyRoleID;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionID() {
        return professionID;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelIMTime() {
        return roleLevelIMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    /**
     * fastjson fills the bean through these setters when GameDataModel parses its input, so
     * renaming one changes which JSON key it accepts.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
