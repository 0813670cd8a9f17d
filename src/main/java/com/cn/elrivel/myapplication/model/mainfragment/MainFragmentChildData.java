/*
 * All four fields are strings, steps included, and only the Parcel constructor sets them here. An
 * object can go into an Intent as a Parcelable, through CREATOR and writeToParcel, or as a
 * Serializable.
 */
package com.cn.elrivel.myapplication.model.mainfragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The champion of a day: who walked most and how far.
 */
public class MainFragmentChildData implements Parcelable, Serializable {
    private String userId;
    private String ymd;
    private String userName;
    private String dailySteps;

    /**
     * Android looks up this static field to rebuild the object from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<MainFragmentChildData> CREATOR = new Parcelable.Creator<MainFragmentChildData>() {
        @Override
        public MainFragmentChildData createFromParcel(Parcel in) {
            return new MainFragmentChildData(in);
        }

        @Override
        public MainFragmentChildData[] newArray(int size) {
            return new MainFragmentChildData[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: userId, ymd, userName, dailySteps.
     */
    protected MainFragmentChildData(Parcel in) {
        this.userId = in.readString();
        this.ymd = in.readString();
        this.userName = in.readString();
        this.dailySteps = in.readString();
    }

    /**
     * Leaves every field null.
     */
    public MainFragmentChildData() {
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Swapping two writes would swap those
        // fields on the receiving side.
        dest.writeString(userId);
        dest.writeString(ymd);
        dest.writeString(userName);
        dest.writeString(dailySteps);
    }

    public String getUserId() {
        return userId;
    }

    public String getYmd() {
        return ymd;
    }

    public String getUserName() {
        return userName;
    }

    public String getDailySteps() {
        return dailySteps;
    }
}
