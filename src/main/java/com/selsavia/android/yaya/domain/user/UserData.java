/*
 * Holds one user's session and profile in memory as plain fields, with no validation or storage of
 * its own; UserManager creates the single instance, loads it from preferences and writes changes
 * back. Any String field that was never set reads null.
 */
package com.selsavia.android.yaya.domain.user;

public class UserData {
    /**
     * Defaults to false and UserManager never saves it, so it starts false in every new process.
     */
    private boolean loggedIn;

    /**
     * Has a setter but no getter, so the value UserManager loads from login_time cannot be read
     * back through this class.
     */
    private long loginTime; //登录信息

    private String userId;

    private String token;

    /**
     * Also write-only here: UserManager sets and saves finishInfo, but nothing in this class
     * returns it.
     */
    private boolean finishInfo;

    private String name; // 用户名

    private String headUrl; // 用户头像

    private String registTime; // 注册时间

    private boolean vip; // 是否是VIP用户

    private String tele; // 联系电话

    private String birth; // 宝宝出生日期

    private String sex; // 性别

    private String babySex; // 宝宝性别

    /**
     * UserManager also returns study as getMonthAge and sex as getParentRole, names that differ
     * from these fields.
     */
    private String study;

    private String words; // 个性签名

    private String parentLevel; // 育儿水平

    private String babyName;

    // 已读消息，以逗号分隔
    private String readMessages;

    public String getUserId() {
        return userId;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setFinishInfo(boolean finishInfo) {
        this.finishInfo = finishInfo;
    }

    /**
     * addReadMessage wraps every id in commas, for example ",7,12,", and its contains check relies
     * on that shape, so a value passed here in another form changes how duplicates are found.
     */
    public void setReadMessages(String readMessages) {
        this.readMessages = readMessages;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getReadMessages() {
        return readMessages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public boolean isVip() {
        return vip;
    }

    public String getTele() {
        return tele;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getBirth() {
        return birth;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWords() {
        return words;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getSex() {
        return sex;
    }

    public void setStudy(String study) {
        this.study = study;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setParentLevel(String parentLevel) {
        this.parentLevel = parentLevel;
    }

    public String getStudy() {
        return study;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getParentLevel() {
        return parentLevel;
    }

    public String getBabyName() {
        return babyName;
    }
}
