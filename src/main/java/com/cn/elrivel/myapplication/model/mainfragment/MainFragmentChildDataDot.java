/*
 * One point record (ids, type, picture, user name, creation time) that can be passed both as a
 * Parcelable and through Java serialization. CREATOR rebuilds an instance through the protected
 * Parcel constructor, which reads the seven strings in the same order that writeToParcel writes
 * them. The public no-argument constructor is for code that fills the fields through the setters.
 */
package com.cn.elrivel.myapplication.model.mainfragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MainFragmentChildDataDot implements Parcelable, Serializable {


    private String createTime;
    private String id;
    private String picImg;
    private String pointType;
    private String pointUserId;
    private String walkId;
    private String userName;

    /**
     * The Parcelable contract requires this field. createFromParcel delegates to the protected
     * constructor, and newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<MainFragmentChildDataDot> CREATOR = new Parcelable.Creator<MainFragmentChildDataDot>() {
        @Override
        public MainFragmentChildDataDot createFromParcel(Parcel in) {
            return new MainFragmentChildDataDot(in);
        }

        @Override
        public MainFragmentChildDataDot[] newArray(int size) {
            return new MainFragmentChildDataDot[size];
        }
    };

    /**
     * Parcel values carry no names, so this read order (createTime, walkId, pointUserId, picImg,
     * pointType, userName, id) must match writeToParcel exactly. It differs from the field
     * declaration order, and reordering only one side would put each value into the wrong field.
     * For example, swapping picImg and pointType on one side swaps those two values.
     */
    protected MainFragmentChildDataDot(Parcel in) {
        this.createTime = in.readString();
        this.walkId = in.readString();
        this.pointUserId = in.readString();
        this.picImg = in.readString();
        this.pointType = in.readString();
        this.userName = in.readString();
        this.id = in.readString();
    }

    public MainFragmentChildDataDot() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(walkId);
        dest.writeString(pointUserId);
        dest.writeString(picImg);
        dest.writeString(pointType);
        dest.writeString(userName);
        dest.writeString(id);
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
