/*
 * An item handed to the image preview library: an image URL plus the on-screen rectangle of its
 * thumbnail, carried in a Parcel. writeToParcel writes url and then bounds, and the Parcel
 * constructor reads them back in that same order, so the two must always change together.
 */
package com.calsalia.wii.workbench.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 图片预览项：图片地址与缩略图在屏幕上的位置。
 */
public class ThumbViewInfo implements IThumbViewInfo {
    private final String url;
    /**
     * Null until setBounds is called; writeParcelable and readParcelable carry a null value
     * through unchanged.
     */
    private Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public String getVideoUrl() {
        // Always null, so every item is treated as an image.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
