/*
 * Maps a device id to a protocol version by the one-character tag at its third position.
 */
package com.welvetec.opendoor.bean;

public enum ProtocolVersion
{
    V1("_"), V2("A"), V3("B"), V4("C");
    ProtocolVersion(String tag){ this.tag=tag; }
    private String tag;
    public static ProtocolVersion fromDeviceId(String deviceId)
    {
        if (deviceId != null && deviceId.matches("^QD[_A-Z].+"))
        {
            // The regex has to match the whole id, so "QDAx" gives V2, while "QDZx" (no such tag)
            // and "QD_" (too short) give null.
            String t = deviceId.substring(2, 3);
            for(ProtocolVersion pv : ProtocolVersion.values())
            {
                if (pv.tag.equals(t))
                {
                    return pv;
                }
            }
        }
        return null;
    }
}
