/*
 * Parcelable record for one entry in a ranking or sort list, holding user, department and company
 * identifiers, step and point counts, and date parts. These are nineteen strings plus an int type.
 * The Parcel constructor, reached through CREATOR, reads them in exactly the order that
 * writeToParcel writes them. The class implements Parcelable only, not Serializable, so Java
 * serialization of it fails and it is passed only as a Parcelable.
 */
package com.cn.elrivel.myapplication.model.sort;

import android.os.Parcel;
import android.os.Parcelable;

public class SortData implements Parcelable {
    /**
     * Numeric-looking values such as dailySteps, pointCount, days, year and month are kept as
     * strings, so a caller that sorts or does arithmetic on them has to parse them and deal with
     * null itself.
     */
    private String userId;
    private String did;
    private String createTime;
    private String ymd;
    private String dailySteps;
    private String picImg;
    private String deptName1;
    private String did2;
    private String deptName2;
    private String did3;
    private String deptName3;
    /**
     * The field and both of its accessors use the spelling companyNname, so getCompanyNname and
     * setCompanyNname are the only way to reach this value.
     */
    private String companyNname;
    private String userName;
    private String pointCount;
    private String pointSelf;
    private String days;
    private String year;
    private String month;
    private String id;
    /**
     * type is the only primitive field. It defaults to 0 when it is never set, and it travels
     * through the parcel as an int at the very end of the stream.
     */
    private int type;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getDeptName1() {
        return deptName1;
    }

    public void setDeptName1(String deptName1) {
        this.deptName1 = deptName1;
    }

    public String getDid2() {
        return did2;
    }

    public void setDid2(String did2) {
        this.did2 = did2;
    }

    public String getDeptName2() {
        return deptName2;
    }

    public void setDeptName2(String deptName2) {
        this.deptName2 = deptName2;
    }

    public String getDid3() {
        return did3;
    }

    public void setDid3(String did3) {
        this.did3 = did3;
    }

    public String getDeptName3() {
        return deptName3;
    }

    public void setDeptName3(String deptName3) {
        this.deptName3 = deptName3;
    }

    public String getCompanyNname() {
        return companyNname;
    }

    public void setCompanyNname(String companyNname) {
        this.companyNname = companyNname;
    }


    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public String getPointSelf() {
        return pointSelf;
    }

    public void setPointSelf(String pointSelf) {
        this.pointSelf = pointSelf;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The framework finds this public static field by the name CREATOR when unparcelling;
     * createFromParcel only delegates to the protected constructor.
     */
    public static final Parcelable.Creator<SortData> CREATOR = new Parcelable.Creator<SortData>() {
        @Override
        public SortData createFromParcel(Parcel in) {
            return new SortData(in);
        }

        @Override
        public SortData[] newArray(int size) {
            return new SortData[size];
        }
    };

    /**
     * Fields are read strictly in write order, and userName comes after pointCount and pointSelf
     * here, not where it is declared. If only one side were changed to the declaration order, the
     * userName value would land in pointCount. A string that was written as null reads back as
     * null.
     */
    protected SortData(Parcel in) {
        userId = in.readString();
        did = in.readString();
        createTime = in.readString();
        ymd = in.readString();
        dailySteps = in.readString();
        picImg = in.readString();
        deptName1 = in.readString();
        did2 = in.readString();
        deptName2 = in.readString();
        did3 = in.readString();
        deptName3 = in.readString();
        companyNname = in.readString();
        pointCount = in.readString();
        pointSelf = in.readString();
        userName = in.readString();
        days = in.readString();
        year = in.readString();
        month = in.readString();
        id = in.readString();
        // readInt takes the int that writeInt appended last. Any new field has to go at the same
        // position on both sides, or every value after it shifts.
        type = in.readInt();
    }

    /**
     * Public no-argument constructor for code that builds an instance and fills it through the
     * setters; all strings start as null and type starts at 0.
     */
    public SortData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(did);
        dest.writeString(createTime);
        dest.writeString(ymd);
        dest.writeString(dailySteps);
        dest.writeString(picImg);
        dest.writeString(deptName1);
        dest.writeString(did2);
        dest.writeString(deptName2);
        dest.writeString(did3);
        dest.writeString(deptName3);
        dest.writeString(companyNname);
        dest.writeString(pointCount);
        dest.writeString(pointSelf);
        dest.writeString(userName);
        dest.writeString(days);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(id);
        dest.writeInt(type);
    }
}
