/*
 * Holds one QR code record as a flat set of fields with plain getters and setters; no method
 * validates, converts or links values. Numeric codes sit beside separate name fields, such as
 * qrStatus and qrStatusName, which are stored independently, so setting one never updates the
 * other. SimpleQRCodeInfoBean.from reads only qrBusinessCode, xdjCallbackUrl and
 * xdjQrRecordParamRespList from this class. This class is not Parcelable itself, so that smaller
 * copy is its Parcelable form.
 */
package com.calsalia.wii.base.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QRCodeInfoBean {

    /**
     * Every int field starts at 0 until its setter runs. A reader therefore sees 0 both for a
     * value that was never supplied and for a real zero, and cannot tell the two apart.
     */
    private int id;
    private String qrBusinessCode;
    private int isParam;
    private String isParamName;
    private String qrCode;
    private int qrStatus;
    private String qrStatusName;
    private int enableStatus;
    /**
     * This field is typed Object, unlike the String name fields beside it. Callers must check the
     * runtime type before casting, since a cast to String throws ClassCastException if something
     * else was stored.
     */
    private Object enableStatusName;
    private String qrName;
    private String qrURL;
    private int applicationSystem;
    private String applicationSystemName;
    private String businessId;
    private int qrType;
    private String qrTypeName;
    /**
     * Like every Object field here, expireTime is only stored and handed back, never parsed, and
     * it is null until set.
     */
    private Object expireTime;
    private Object remarks;
    private int generationMode;
    private String generationModeName;
    private int expireTimeType;
    private Object expireTimeTypeName;
    private Object staticDate;
    private Object dynamicTime;
    private int currentUserId;
    private int isValid;
    private String isValidName;
    private String createdName;
    private String createdTime;
    private int createdBy;
    private String xdjCallbackUrl;
    private String xdjJumpAddress;
    private Object lxJumpAddress;
    private Object lxCallbackUrl;
    /**
     * Both list fields are null until set, not empty, so callers iterating them need a null check.
     */
    private List<String> openTypeList;
    private Object pmsToken;
    /**
     * The elements are QRCodeParamsBean, which is Parcelable. That lets SimpleQRCodeInfoBean write
     * this list with writeTypedList.
     */
    private List<QRCodeParamsBean> xdjQrRecordParamRespList;
    private String templateName;
    private Object showName;


    public int getApplicationSystem() {
        return applicationSystem;
    }

    public String getApplicationSystemName() {
        return applicationSystemName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedName() {
        return createdName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public Object getDynamicTime() {
        return dynamicTime;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public Object getEnableStatusName() {
        return enableStatusName;
    }

    public Object getExpireTime() {
        return expireTime;
    }

    public int getExpireTimeType() {
        return expireTimeType;
    }

    public Object getExpireTimeTypeName() {
        return expireTimeTypeName;
    }

    public int getGenerationMode() {
        return generationMode;
    }

    public String getGenerationModeName() {
        return generationModeName;
    }

    public int getId() {
        return id;
    }

    public int getIsParam() {
        return isParam;
    }

    public String getIsParamName() {
        return isParamName;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getIsValidName() {
        return isValidName;
    }

    public Object getLxCallbackUrl() {
        return lxCallbackUrl;
    }

    public Object getLxJumpAddress() {
        return lxJumpAddress;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * bean.
     */
    public List<String> getOpenTypeList() {
        return openTypeList;
    }

    public Object getPmsToken() {
        return pmsToken;
    }

    public String getQrBusinessCode() {
        return qrBusinessCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrName() {
        return qrName;
    }

    public int getQrStatus() {
        return qrStatus;
    }

    public String getQrStatusName() {
        return qrStatusName;
    }

    public int getQrType() {
        return qrType;
    }

    public String getQrTypeName() {
        return qrTypeName;
    }

    public String getQrURL() {
        return qrURL;
    }

    public Object getRemarks() {
        return remarks;
    }

    public Object getStaticDate() {
        return staticDate;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Object getShowName() {
        return showName;
    }

    public String getXdjCallbackUrl() {
        return xdjCallbackUrl;
    }

    public String getXdjJumpAddress() {
        return xdjJumpAddress;
    }

    /**
     * Returns the same reference that SimpleQRCodeInfoBean.from passes on. After that call both
     * beans share one list until the copy is parceled and rebuilt.
     */
    public List<QRCodeParamsBean> getXdjQrRecordParamRespList() {
        return xdjQrRecordParamRespList;
    }

    public void setApplicationSystem(int applicationSystem) {
        this.applicationSystem = applicationSystem;
    }

    public void setApplicationSystemName(String applicationSystemName) {
        this.applicationSystemName = applicationSystemName;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedName(String createdName) {
        this.createdName = createdName;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setDynamicTime(Object dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setEnableStatusName(Object enableStatusName) {
        this.enableStatusName = enableStatusName;
    }

    public void setExpireTime(Object expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireTimeType(int expireTimeType) {
        this.expireTimeType = expireTimeType;
    }

    public void setExpireTimeTypeName(Object expireTimeTypeName) {
        this.expireTimeTypeName = expireTimeTypeName;
    }

    public void setGenerationMode(int generationMode) {
        this.generationMode = generationMode;
    }

    public void setGenerationModeName(String generationModeName) {
        this.generationModeName = generationModeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsParam(int isParam) {
        this.isParam = isParam;
    }

    public void setIsParamName(String isParamName) {
        this.isParamName = isParamName;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setIsValidName(String isValidName) {
        this.isValidName = isValidName;
    }

    public void setLxCallbackUrl(Object lxCallbackUrl) {
        this.lxCallbackUrl = lxCallbackUrl;
    }

    public void setLxJumpAddress(Object lxJumpAddress) {
        this.lxJumpAddress = lxJumpAddress;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list are seen through getOpenTypeList.
     */
    public void setOpenTypeList(List<String> openTypeList) {
        this.openTypeList = openTypeList;
    }

    public void setPmsToken(Object pmsToken) {
        this.pmsToken = pmsToken;
    }

    public void setQrBusinessCode(String qrBusinessCode) {
        this.qrBusinessCode = qrBusinessCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrName(String qrName) {
        this.qrName = qrName;
    }

    public void setQrStatus(int qrStatus) {
        this.qrStatus = qrStatus;
    }

    public void setQrStatusName(String qrStatusName) {
        this.qrStatusName = qrStatusName;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    public void setQrTypeName(String qrTypeName) {
        this.qrTypeName = qrTypeName;
    }

    public void setQrURL(String qrURL) {
        this.qrURL = qrURL;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public void setStaticDate(Object staticDate) {
        this.staticDate = staticDate;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Accepts any object, including null; nothing limits it to text.
     */
    public void setShowName(Object showName) {
        this.showName = showName;
    }

    public void setXdjCallbackUrl(String xdjCallbackUrl) {
        this.xdjCallbackUrl = xdjCallbackUrl;
    }

    public void setXdjJumpAddress(String xdjJumpAddress) {
        this.xdjJumpAddress = xdjJumpAddress;
    }

    /**
     * Replacing the list after SimpleQRCodeInfoBean.from has run does not affect that copy, which
     * keeps the old reference.
     */
    public void setXdjQrRecordParamRespList(List<QRCodeParamsBean> xdjQrRecordParamRespList) {
        this.xdjQrRecordParamRespList = xdjQrRecordParamRespList;
    }



}
