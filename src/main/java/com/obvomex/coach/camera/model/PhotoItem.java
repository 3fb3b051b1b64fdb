/*
 * Models one photo in an album by its image URI and a numeric date, with checked and uploaded
 * flags and display text. It can be passed through an Android Parcel or through Java
 * serialization, and it sorts by date.
 */
package com.obvomex.coach.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoItem implements Parcelable, Comparable<PhotoItem>, Serializable {

    public boolean checked;

    public String imageUri;
    public String displayPath;
    public String dateStr;

    public long date;

    public boolean uploaded;

    public long getDate() {
        return date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public String getImageUri() {
        return imageUri;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only imageUri and date are written, and the Parcel constructor must read them back in
        // the same order. After unparcelling, checked, uploaded, displayPath and dateStr hold
        // their defaults.
        parcel.writeString(this.imageUri);
        parcel.writeLong(this.date);
    }

    public PhotoItem(Parcel dest) {
        this.imageUri = dest.readString();
        this.date = dest.readLong();
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {

        @Override
        public PhotoItem createFromParcel(Parcel parcel) {
            return new PhotoItem(parcel);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public PhotoItem(String imageUri, long date) {
        this.imageUri = imageUri;
        this.date = date;
        this.uploaded = false;
    }

    public PhotoItem() {
    }

    @Override
    public int compareTo(PhotoItem another) {
        // Returning 1 ranks this item after a null argument.
        if (another == null) {
            return 1;
        }
        // Later dates sort first. The difference is divided by 1000 before the int cast, so for
        // dates 5000 and 2000, comparing the 2000 item with the 5000 item gives 3, and dates less
        // than 1000 apart compare as 0.
        return (int) ((another.getDate() - date) / 1000);
    }

}
