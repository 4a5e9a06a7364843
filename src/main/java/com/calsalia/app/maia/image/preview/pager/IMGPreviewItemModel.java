/*
 * Serializable description of one preview page: the image path, a thumbnail, a watermark text and
 * color, a cache flag, a checked flag and a downHide string, all held as plain fields with getters
 * and setters.
 */
package com.calsalia.app.maia.image.preview.pager;

import android.text.TextUtils;

import java.io.Serializable;

public class IMGPreviewItemModel implements Serializable {

    private String path;
    private String waterMark;
    private String thumb;
    private boolean isUseCache;
    private String mDownHide;
    private boolean isChecked;
    private int waterMarkColor;

    /**
     * Leaves every string null, both flags false and the color 0, so the fields have to be filled
     * through the setters.
     */
    public IMGPreviewItemModel() {
    }

    public String getDownHide() {
        return mDownHide;
    }

    /**
     * A null or empty path reads back as the empty string, so callers can call startsWith on it
     * without a null check; the other getters return the stored value as is.
     */
    public String getPath() {
        if (TextUtils.isEmpty(this.path)) {
            return "";
        }
        return this.path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getWaterMark() {
        return this.waterMark;
    }

    public int getWaterMarkColor() {
        return waterMarkColor;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isUseCache() {
        return this.isUseCache;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDownHide(String string) {
        this.mDownHide = string;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUseCache(boolean useCache) {
        this.isUseCache = useCache;
    }

    public void setWaterMark(String str) {
        this.waterMark = str;
    }

    public void setWaterMarkColor(int waterMarkColor) {
        this.waterMarkColor = waterMarkColor;
    }

   /**
    * Leaves isChecked false.
    */
   public IMGPreviewItemModel(String path, String thumb, String waterMark, int colorValue, boolean isUseCache, String downHide) {
        this.path = path;
        this.waterMark = waterMark;
        this.isUseCache = isUseCache;
        this.mDownHide = downHide;
        this.thumb = thumb;
        this.waterMarkColor = colorValue;
    }

    /**
     * Leaves thumb null and waterMarkColor at 0, which as an ARGB color is fully transparent,
     * rather than a default watermark color.
     */
    public IMGPreviewItemModel(String path, String waterMark, boolean isUseCache, String downHide,boolean isChecked) {
        this.path = path;
        this.waterMark = waterMark;
        this.isUseCache = isUseCache;
        this.mDownHide = downHide;
        this.isChecked = isChecked;
    }
}
