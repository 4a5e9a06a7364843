/*
 * Holds one department record, with a getter and setter per field and no checks or logic. Several
 * fields are typed Object, so their contents carry no type and callers must check and cast them.
 * The primitive fields read 0 or false when never set.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class DeptBean {

    private String companyCode;
    /**
     * This field is declared as Object, as are deptDesc, ids, isManager, lastUpdateDate, mdDeptId,
     * text01 and text02. Whatever is stored in them comes back untyped and needs an instanceof
     * check before a cast.
     */
    private Object companyCodes;
    private String companyFullname;
    private String companyName;
    /**
     * current and size are ints that default to 0 when never set, so 0 cannot be told from a
     * missing value.
     */
    private int current;
    private String dataSourceId;
    private Object deptDesc;
    private String deptType;
    private String districtCode;
    /**
     * id and parentId are int while mdmId is long, so an mdmId above 2147483647 could not be
     * copied into either of them without overflow.
     */
    private int id;
    /**
     * ids is Object rather than a collection type, so a list stored here is returned as Object and
     * must be cast back.
     */
    private Object ids;
    private Object isManager;
    /**
     * No date parsing happens in this class; the value is returned exactly as it was stored.
     */
    private Object lastUpdateDate;
    private int level;
    private Object mdDeptId;
    private long mdmId;
    private String name;
    private int parentId;
    private String propertyId;
    /**
     * showL1Project and status are primitive booleans, so an unset value reads as false and cannot
     * be told from an explicit false.
     */
    private boolean showL1Project;
    private int size;
    private String source;
    private String spaceId;
    private boolean status;
    private Object text01;
    private Object text02;

    /**
     * These two fields sit apart from the rest and have their accessors first. They have the same
     * names as the fields of CityDeptBean, but the two classes share no code that copies values
     * between them.
     */
    private String cityName;
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public Object getCompanyCodes() {
        return companyCodes;
    }

    public String getCompanyFullname() {
        return companyFullname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCurrent() {
        return current;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public Object getDeptDesc() {
        return deptDesc;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public int getId() {
        return id;
    }

    public Object getIds() {
        return ids;
    }

    public Object getIsManager() {
        return isManager;
    }

    public Object getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getLevel() {
        return level;
    }

    public Object getMdDeptId() {
        return mdDeptId;
    }

    public long getMdmId() {
        return mdmId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public int getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public Object getText01() {
        return text01;
    }

    public Object getText02() {
        return text02;
    }

    /**
     * The boolean getters use the is- prefix, so bean-style property matching sees them as
     * showL1Project and status.
     */
    public boolean isShowL1Project() {
        return showL1Project;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyCodes(Object companyCodes) {
        this.companyCodes = companyCodes;
    }

    public void setCompanyFullname(String companyFullname) {
        this.companyFullname = companyFullname;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public void setDeptDesc(Object deptDesc) {
        this.deptDesc = deptDesc;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIds(Object ids) {
        this.ids = ids;
    }

    public void setIsManager(Object isManager) {
        this.isManager = isManager;
    }

    public void setLastUpdateDate(Object lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMdDeptId(Object mdDeptId) {
        this.mdDeptId = mdDeptId;
    }

    public void setMdmId(long mdmId) {
        this.mdmId = mdmId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setShowL1Project(boolean showL1Project) {
        this.showL1Project = showL1Project;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setText01(Object text01) {
        this.text01 = text01;
    }

    public void setText02(Object text02) {
        this.text02 = text02;
    }
}
