/*
 * Groups DeptBean entries under one city name and code, with plain getters and setters and no
 * logic. deptList is null until it is set. DeptBean carries its own cityName and cityCode fields,
 * and nothing here keeps those in step with these.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CityDeptBean {
    private String cityName;
    private String cityCode;
    private List<DeptBean> deptList;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public List<DeptBean> getDeptList() {
        return deptList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDeptList(List<DeptBean> deptList) {
        this.deptList = deptList;
    }
}
