/*
 * A user's identity and permissions: id, name, phone, account, department type, project ids,
 * department and role id lists, and authority strings.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class UserAuth implements Serializable {

    public int userId;
    public String userName;
    public String phone;
    public String oaAccount;
    public String deptType;
    /**
     * projectIds is typed Object, so its shape is set by whatever fills it.
     */
    public Object projectIds;
    public List<Integer> departmentIds;
    public List<Integer> roleIds;
    public List<String> authorities;
}
