/*
 * Packs three independent yes/no flags into the bits of one int: one is 0x1, two is 0x2, four is
 * 0x4. Setters only OR a bit in, and nothing clears a flag.
 */
package com.welvetec.opendoor.bean;

public class StatusFlags
{
    private int flags = 0;

    public StatusFlags()
    {
    }

    public boolean hasFlagOne()
    {
        return ((flags & 0x1) > 0);
    }

    public boolean hasFlagFour()
    {
        return ((flags & 0x4) > 0);
    }

    public boolean hasFlagTwo()
    {
        return ((flags & 0x2) > 0);
    }

    public void setFlagOne()
    {
        flags |= 0x1;
    }

    public void setFlagFour()
    {
        flags |= 0x4;
    }

    public void setFlagTwo()
    {
        flags |= 0x2;
    }

}
