/*
 * Holds the Source enum, whose two values are V2 and V4.
 */
package com.welvetec.opendoor.bean;

public class Contants
{
    public enum Source
    {
        V2, V4
    }
}
