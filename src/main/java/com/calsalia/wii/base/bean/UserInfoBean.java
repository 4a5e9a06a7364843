/*
 * Holds one user's profile: contact and account strings, a numeric id, a list of authority
 * strings, and four lists of Item entries. Every accessor stores or returns the field directly,
 * with no copying or checks. Lists are therefore shared with whoever set or read them, and they
 * are null rather than empty until set.
 */
package com.calsalia.wii.base.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserInfoBean {

    private String phone;
    private String name;
    /**
     * Being an int, id reads 0 when it was never set.
     */
    private int id;
    private String deptType;
    private String oaAccount;
    private String deptTypeDesc;
    private List<Item> departments;
    /**
     * Unlike the other lists, which all reuse the single Item shape, authorities holds plain
     * strings.
     */
    private List<String> authorities;
    private List<Item> roles;
    private List<Item> userJobResps;
    private List<Item> companys;

    public List<String> getAuthorities() {
        return authorities;
    }

    public List<Item> getCompanys() {
        return companys;
    }

    public List<Item> getDepartments() {
        return departments;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getDeptTypeDesc() {
        return deptTypeDesc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public String getPhone() {
        return phone;
    }

    public List<Item> getRoles() {
        return roles;
    }

    public List<Item> getUserJobResps() {
        return userJobResps;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public void setCompanys(List<Item> companys) {
        this.companys = companys;
    }

    public void setDepartments(List<Item> departments) {
        this.departments = departments;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public void setDeptTypeDesc(String deptTypeDesc) {
        this.deptTypeDesc = deptTypeDesc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRoles(List<Item> roles) {
        this.roles = roles;
    }

    public void setUserJobResps(List<Item> userJobResps) {
        this.userJobResps = userJobResps;
    }

    /**
     * Item is a static nested class, so it needs no enclosing UserInfoBean instance. The same
     * name, id and type shape serves departments, roles, userJobResps and companys.
     */
    @Keep
    public static class Item{

        private String name;
        private int id;
        private String type;


        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
