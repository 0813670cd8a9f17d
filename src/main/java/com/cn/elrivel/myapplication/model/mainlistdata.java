/*
 * A flat holder whose setters let a screen build a row of either type field by field. Every field
 * is a string except type, and any field that is never set stays null.
 */
package com.cn.elrivel.myapplication.model;

/**
 * One row of the home list: type 1 is a day's champion, type 2 a like on the user's walk.
 */
public class mainlistdata {
    /**
     * An int defaults to 0, so a row whose type was never set is neither 1 nor 2.
     */
    private int type;
    private String userId;
    private String ymd;
    private String dailySteps;
    private String dotuserName;
    private String ranking;
    private String walkId;
    private String pointUserId;
    private String picImg;
    private String createTime;
    private String pointType;
    private String userName;
    private String id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    public String getDailySteps() {
        return dailySteps;
    }

    public void setDailySteps(String dailySteps) {
        this.dailySteps = dailySteps;
    }

    public String getDotuserName() {
        return dotuserName;
    }

    public void setDotuserName(String dotuserName) {
        this.dotuserName = dotuserName;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getWalkId() {
        return walkId;
    }

    public void setWalkId(String walkId) {
        this.walkId = walkId;
    }

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
