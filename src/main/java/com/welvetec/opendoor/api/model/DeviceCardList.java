/*
 * Holds Long card numbers in a black list and a white list for one device mac, serialised by Gson.
 * Identity for equals and hashCode is the mac alone.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceCardList {
    @SerializedName(value = "mac")
    private String mac;
    @SerializedName(value = "black_card_no_list")
    private List<Long> blackList;
    @SerializedName(value = "white_card_no_list")
    private List<Long> whiteList;

    /**
     * Leaves both lists null until Gson or a setter fills them.
     */
    public DeviceCardList() {
    }

    /**
     * Starts both lists as empty, mutable ArrayLists, so callers can add numbers at once.
     */
    public DeviceCardList(String mac) {
        this.mac = mac;
        blackList = new ArrayList<>();
        whiteList = new ArrayList<>();
    }

    /**
     * Two instances with the same mac are equal whatever their card numbers, so a HashSet or
     * HashMap treats a second list for one mac as a duplicate. Two null macs also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (DeviceCardList.class != obj.getClass())
            return false;
        DeviceCardList other = (DeviceCardList) obj;
        if (mac == null) {
            if (other.mac != null)
                return false;
        } else if (!mac.equals(other.mac))
            return false;
        return true;
    }

    public List<Long> getBlackList() {
        return blackList;
    }

    public String getMac() {
        return mac;
    }

    public List<Long> getWhiteList() {
        return whiteList;
    }

    /**
     * Hashes only mac to stay consistent with equals. A null mac gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mac == null) ? 0 : mac.hashCode());
        return result;
    }

    public void setBlackList(List<Long> blackList) {
        this.blackList = blackList;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setWhiteList(List<Long> whiteList) {
        this.whiteList = whiteList;
    }
}
