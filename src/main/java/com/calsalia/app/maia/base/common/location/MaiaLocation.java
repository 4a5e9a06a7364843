/*
 * Result of a location request: coordinates as strings, a type tag, optional address details, and
 * a message with a status code. Each field is set once in a constructor and exposed only through
 * getters; there are no setters.
 */
package com.calsalia.app.maia.base.common.location;

public class MaiaLocation {
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 定位类型
     */
    private int locationType;

    /**
     * 位置信息
     */
    private String address;
    /**
     * 地区行政规划状态码
     */
    private Integer areaStat;

    /**
     * 国家
     */
    private String nation;
    /**
     * 省份
     */
    private String province;
    /**
     * 城市
     */
    private String city;
    /**
     * 城市编码
     */
    private String cityCode;
    /**
     * 区县
     */
    private String district;
    /**
     * 街道
     */
    private String street;
    /**
     * 乡镇
     */
    private String town;

    /**
     * 城中村
     */
    private String village;

    public String getAddress() {
        return address;
    }

    /**
     * Boxed, so it is null when one of the short constructors was used.
     */
    public Integer getAreaStat() {
        return areaStat;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * The managers in this package pass 0 for platform fixes and 1 for every Tencent result,
     * including failures.
     */
    public int getLocationType() {
        return locationType;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNation() {
        return nation;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }

    /**
     * 0 means success; the managers here use 1000, 1001 and 1002 for service off, no permission
     * and no fix, and the Tencent one adds 1, 2 and 404.
     */
    public int getCode() {
        return code;
    }

    /**
     * 错误信息
     */
    private String message;

    /**
     * 状态码：成功为0，其他为失败
     */
    private int code;

    public String getMessage() {
        return message;
    }

    /**
     * Converts numbers with String.valueOf, so 31.2304 becomes "31.2304"; all address fields stay
     * null.
     */
    public MaiaLocation(double latitude, double longitude, int locationType, String message, int code) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.locationType = locationType;
        this.message = message;
        this.code = code;
    }

    /**
     * Used mainly for failures with null coordinates; all address fields stay null.
     */
    public MaiaLocation(String latitude, String longitude, int locationType, String message, int code) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = locationType;
        this.message = message;
        this.code = code;
    }

    /**
     * Full form filled from a Tencent fix; areaStat is an Integer, so it may be null.
     */
    public MaiaLocation(String latitude, String longitude, int locationType, String address, Integer areaStat, String nation, String province, String city, String cityCode, String district, String street, String town, String village, String message, int code) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = locationType;
        this.address = address;
        this.areaStat = areaStat;
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.street = street;
        this.town = town;
        this.village = village;
        this.message = message;
        this.code = code;
    }
}
