/*
 * A flat dictionary row: id, type, key and name.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class ParamsBean {
    public long id;
    public String dicType;
    public String dicKey;
    public String dicName;
}
