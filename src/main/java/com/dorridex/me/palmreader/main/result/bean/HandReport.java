/*
 * Carries one palm reading, with three integer scores and three text descriptions for the heart,
 * head and life lines, and lets it travel between activities as a Parcelable. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order: score then text for heart,
 * then head, then life. CREATOR rebuilds instances through that constructor.
 */
package com.dorridex.me.palmreader.main.result.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HandReport implements Parcelable {

    /**
     * Scores are boxed Integers so writeValue and readValue can carry null as well as a number.
     */
    private Integer heart_score;
    private Integer head_score;
    private Integer life_score;
    private String heart_line;
    private String head_line;
    private String life_line;

    public HandReport() {
    }

    public Integer getHeart_score() {
        return heart_score;
    }

    public void setHeart_score(Integer heart_score) {
        this.heart_score = heart_score;
    }

    public String getHeart_line() {
        return heart_line;
    }

    public void setHeart_line(String heart_line) {
        this.heart_line = heart_line;
    }

    public Integer getHead_score() {
        return head_score;
    }

    public void setHead_score(Integer head_score) {
        this.head_score = head_score;
    }

    public String getHead_line() {
        return head_line;
    }

    public void setHead_line(String head_line) {
        this.head_line = head_line;
    }

    public Integer getLife_score() {
        return life_score;
    }

    public void setLife_score(Integer life_score) {
        this.life_score = life_score;
    }

    public String getLife_line() {
        return life_line;
    }

    public void setLife_line(String life_line) {
        this.life_line = life_line;
    }

    @Override
    public String toString() {
        return "HandReport{" +
                "heart_score=" + heart_score +
                ", heart_line='" + heart_line + '\'' +
                ", head_score=" + head_score +
                ", head_line='" + head_line + '\'' +
                ", life_score=" + life_score +
                ", life_line='" + life_line + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Reads must mirror writeToParcel exactly; reading out of order would misread this field and
     * every later one.
     */
    protected HandReport(Parcel in) {
            heart_score = (Integer) in.readValue(Integer.class.getClassLoader());
            heart_line = in.readString();
            head_score = (Integer) in.readValue(Integer.class.getClassLoader());
            head_line = in.readString();
            life_score = (Integer) in.readValue(Integer.class.getClassLoader());
            life_line = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the parcel format, so any added field must be read at the same position in
        // the Parcel constructor.
        dest.writeValue(heart_score);
        dest.writeString(heart_line);
        dest.writeValue(head_score);
        dest.writeString(head_line);
        dest.writeValue(life_score);
        dest.writeString(life_line);
    }

    public static final Parcelable.Creator<HandReport> CREATOR = new Parcelable.Creator<HandReport>() {
        @Override
        public HandReport createFromParcel(Parcel in) {
            return new HandReport(in);
        }

        @Override
        public HandReport[] newArray(int size) {
            return new HandReport[size];
        }
    };

}
