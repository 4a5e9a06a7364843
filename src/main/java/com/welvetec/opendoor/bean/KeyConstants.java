package com.welvetec.opendoor.bean;

/**
 * As an interface field it is implicitly public, static and final; it holds nine bytes.
 */
public interface KeyConstants
{
    // key bytes (placeholder)
    byte[] keyBytes =        {0, 0, 0, 0, 0, 0, 0, 0, 0};
}
