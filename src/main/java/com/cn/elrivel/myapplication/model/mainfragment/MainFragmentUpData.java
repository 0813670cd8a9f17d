/*
 * Per-day entry (ymd, dailySteps, ranking) with two nested lists, champion of
 * MainFragmentChildData and twpList of MainFragmentChildDataDot, usable both as Parcelable and as
 * Serializable. writeToParcel writes the three strings and then both lists, and the protected
 * constructor reads them back in that same order using each element type's CREATOR.
 */
package com.cn.elrivel.myapplication.model.mainfragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MainFragmentUpData implements Parcelable, Serializable {
    private String ymd;
    private String dailySteps;
    private String ranking;
    private List<MainFragmentChildData> champion;
    private List<MainFragmentChildDataDot> twpList;
    public static final Parcelable.Creator<MainFragmentUpData> CREATOR = new Parcelable.Creator<MainFragmentUpData>() {
        @Override
        public MainFragmentUpData createFromParcel(Parcel in) {
            return new MainFragmentUpData(in);
        }

        @Override
        public MainFragmentUpData[] newArray(int size) {
            return new MainFragmentUpData[size];
        }
    };

    protected MainFragmentUpData(Parcel in) {
        this.ymd = in.readString();
        this.dailySteps = in.readString();
        this.ranking = in.readString();
        // createTypedArrayList builds a new ArrayList with the given CREATOR, so the element type
        // must match what writeTypedList wrote at this position; a list that was written as null
        // comes back as null, not as an empty list.
        this.champion = in.createTypedArrayList(MainFragmentChildData.CREATOR);
        this.twpList = in.createTypedArrayList(MainFragmentChildDataDot.CREATOR);
    }

    public MainFragmentUpData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ymd);
        dest.writeString(dailySteps);
        dest.writeString(ranking);
        // writeTypedList writes each element through that element's own writeToParcel, so the
        // field order inside the element classes is part of this stream's layout too.
        dest.writeTypedList(champion);
        dest.writeTypedList(twpList);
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

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public List<MainFragmentChildData> getChampion() {
        return champion;
    }

    public void setChampion(List<MainFragmentChildData> champion) {
        this.champion = champion;
    }

    public List<MainFragmentChildDataDot> getTwpList() {
        return twpList;
    }

    public void setTwpList(List<MainFragmentChildDataDot> twpList) {
        this.twpList = twpList;
    }
}
