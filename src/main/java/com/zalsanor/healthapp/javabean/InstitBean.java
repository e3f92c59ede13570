/*
 * Institution and user details, filled in one field at a time through setters.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 启动心电应用时传递的机构与用户信息（以 JSON 写入 URI）
 */
public class InstitBean {
    /**
     * There are no getters, so a caller can't read these values back out of the object directly.
     */
    private String mechanismNumber;
    private String mechanismPassword;
    private String urlSchemes;
    /**
     * userAge, userSex and isAnalysis are ints and default to 0 when their setter is never called;
     * the string fields default to null.
     */
    private int userAge;
    private String userID;
    private String userName;
    private int userSex;
    private int isAnalysis;

    public void setMechanismNumber(String mechanismNumber) {
        this.mechanismNumber = mechanismNumber;
    }

    public void setMechanismPassword(String mechanismPassword) {
        this.mechanismPassword = mechanismPassword;
    }

    public void setUrlSchemes(String urlSchemes) {
        this.urlSchemes = urlSchemes;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setIsAnalysis(int isAnalysis) {
        this.isAnalysis = isAnalysis;
    }
}
