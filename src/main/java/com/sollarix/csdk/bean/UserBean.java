/*
 * Mutable record of one account, kept locally and used after login. DBHelper fills it column by
 * column from the users table and writes every field back on save. PhoneBindDialog rewrites the
 * phone field after a bind succeeds.
 */
package com.sollarix.csdk.bean;

public class UserBean {
    private long uId;
    private String token;
    private String uName;
    private String pwd;
    private String phone; // 86+13800000000
    private int age;
    private long lastLoginTime;
    private int userType; // 1：游客

    public long getUId() {
        return uId;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * The getter and setter names differ: callers write with setPhone and read with getPhoneNum.
     */
    public String getPhoneNum() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
