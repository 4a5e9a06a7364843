/*
 * A saved search for a user: the key text and an int type, with its own id.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class SearchHistoryBean {
    public long id;
    public long userId;
    public int searchType;
    public String searchKey;
}
