/*
 * One authority string for a user, stored as a flat row.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class UserAuthBean {
    public long userId;
    public String authority;
}
