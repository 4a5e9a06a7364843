/*
 * Holds the values a login returns: a token, a separate SSO token, the user name, the phone number
 * and an advanced-user flag. Each has a plain getter and setter with no checks. @Keep keeps the
 * member names intact under shrinking.
 */
package com.calsalia.wii.user.bean;

import androidx.annotation.Keep;

@Keep
public class LoginBean {

    /**
     * token and ssoToken are independent fields, and setting one never changes the other.
     */
    private String token;

    private String userName;
    private String ssoToken;
    private String phone;
    /**
     * A primitive boolean: it reads false until setAdvancedUser(true) is called, even when no
     * value was ever supplied.
     */
    private boolean advancedUser;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public boolean isAdvancedUser() {
        return advancedUser;
    }

    public void setAdvancedUser(boolean advancedUser) {
        this.advancedUser = advancedUser;
    }

}
