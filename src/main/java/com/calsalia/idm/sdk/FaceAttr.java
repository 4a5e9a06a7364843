/*
 * Holds the attributes of one face-detection result. These are a failure-type flag, face presence
 * and bounding rectangle, quality, brightness, occlusion of mouth and eyes, pitch, yaw and an
 * error code. The fields are plain accessors. getMsgForCode reads errorCode to choose which fields
 * to format into a short diagnostic string. The three boolean checks compare failedType with the
 * class constants.
 */
package com.calsalia.idm.sdk;

import android.annotation.SuppressLint;

/**
 * 人脸属性信息类
 */
public class FaceAttr {
    /**
     * 动作错误
     */
    public static final int LFL_FAILED_ACTIONBLEND = 0x01;
    /**
     * 不是视频
     */
    public static final int LFL_FAILED_NOTVIDEO = 0x02;
    /**
     * 多脸
     */
    public static final int LFL_FAILED_MULT_FACE = 0x04;

    /**
     * Compared by exact equality in the three checks at the bottom, so a value combining flags,
     * such as 0x05, makes all three return false.
     */
    private int failedType;
    /**
     * 人脸X,Y, W, H
     */
    private boolean hasFace;
    /**
     * Pixel rectangle; getMsgForCode prints all four values for some codes, only width and height
     * for code 2, and only Y for code 17.
     */
    private int faceRectX;
    private int faceRectY;
    private int faceRectW;
    private int faceRectH;

    /**
     * 质量，亮度
     */
    private float quality;
    /**
     * Printed with four decimals when errorCode is 19.
     */
    private float brightness;

    /**
     * 嘴巴/左眼/右眼 遮挡 值
     */
    private float occlusionMouth;
    /**
     * The three occlusion values are printed together, mouth first, for errorCode 14.
     */
    private float occlusionEyeLeft;
    private float occlusionEyeRight;

    /**
     * 抬头 值
     */
    private float pitch;
    /**
     * Printed after pitch for errorCode 16.
     */
    private float yaw;

    /**
     * Selects the output of getMsgForCode; a code with no branch there gives an empty string.
     */
    private int errorCode;

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getFaceRectH() {
        return faceRectH;
    }

    public void setFaceRectH(int faceRectH) {
        this.faceRectH = faceRectH;
    }

    public int getFaceRectW() {
        return faceRectW;
    }

    public void setFaceRectW(int faceRectW) {
        this.faceRectW = faceRectW;
    }

    public int getFaceRectX() {
        return faceRectX;
    }

    public void setFaceRectX(int faceRectX) {
        this.faceRectX = faceRectX;
    }

    public int getFaceRectY() {
        return faceRectY;
    }

    public void setFaceRectY(int faceRectY) {
        this.faceRectY = faceRectY;
    }

    public int getFailedType() {
        return failedType;
    }

    public void setFailedType(int failedType) {
        this.failedType = failedType;
    }

    public float getOcclusionEyeLeft() {
        return occlusionEyeLeft;
    }

    public void setOcclusionEyeLeft(float occlusionEyeLeft) {
        this.occlusionEyeLeft = occlusionEyeLeft;
    }

    public float getOcclusionEyeRight() {
        return occlusionEyeRight;
    }

    public void setOcclusionEyeRight(float occlusionEyeRight) {
        this.occlusionEyeRight = occlusionEyeRight;
    }

    public float getOcclusionMouth() {
        return occlusionMouth;
    }

    public void setOcclusionMouth(float occlusionMouth) {
        this.occlusionMouth = occlusionMouth;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public boolean isHasFace() {
        return hasFace;
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    @SuppressLint("DefaultLocale")
    public String getMsgForCode() {
        // Example: errorCode 1 with rectangle 10,20,120,80 gives "(10,20,120,80)"; errorCode 2
        // gives "(120,80)"; errorCode 18 with quality 0.5 gives "0.5000".
        int errorCode = getErrorCode();
        if (errorCode == 1 || errorCode == 3) {
            // DefaultLocale is suppressed, so decimal separators follow the device locale for the
            // %.4f branches.
            return String.format("(%d,%d,%d,%d)", getFaceRectX(), getFaceRectY(), getFaceRectW(), getFaceRectH());
        } else if (errorCode == 2) {
            return String.format("(%d,%d)", getFaceRectW(), getFaceRectH());
        } else if (errorCode == 14) {
            return String.format("(%.4f,%.4f,%.4f)", getOcclusionMouth(), getOcclusionEyeLeft(), getOcclusionEyeRight());
        } else if (errorCode == 16) {
            return String.format("(%.4f,%.4f)", getPitch(), getYaw());
        } else if (errorCode == 17) {
            return String.format("%d", getFaceRectY());
        } else if (errorCode == 18) {
            return String.format("%.4f", getQuality());
        } else if (errorCode == 19) {
            return String.format("%.4f", getBrightness());
        }
        // Codes such as 0 fall through to here.
        return "";
    }

    /**
     * 是否动作错误
     */
    public boolean isActionError() {
        return this.failedType == LFL_FAILED_ACTIONBLEND;
    }

    public boolean isDifferentPerson() {
        // Equal only when failedType is exactly LFL_FAILED_NOTVIDEO.
        return this.failedType == LFL_FAILED_NOTVIDEO;
    }

    public boolean hasMultiFace() {
        return this.failedType == LFL_FAILED_MULT_FACE;
    }
}
