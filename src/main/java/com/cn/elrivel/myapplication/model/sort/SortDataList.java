/*
 * Holds a list of SortData in userTWalkList and implements Parcelable. Its writeToParcel writes
 * nothing and its Parcel constructor reads nothing, so the two stay matched with an empty layout.
 */
package com.cn.elrivel.myapplication.model.sort;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SortDataList implements Parcelable {
    private List<SortData> userTWalkList;


    public static final Creator<SortDataList> CREATOR = new Creator<SortDataList>() {
        @Override
        public SortDataList createFromParcel(Parcel in) {
            return new SortDataList(in);
        }

        @Override
        public SortDataList[] newArray(int size) {
            return new SortDataList[size];
        }
    };

    public List<SortData> getUserTWalkList() {
        return userTWalkList;
    }

    public void setUserTWalkList(List<SortData> userTWalkList) {
        this.userTWalkList = userTWalkList;
    }

    /**
     * Public constructor for code that fills the list through setUserTWalkList; the field stays
     * null until then.
     */
    public SortDataList() {
    }

    protected SortDataList(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
