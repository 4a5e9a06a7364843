/*
 * Carries one chain-monitor record: business, chain and node names, optional info text and a
 * creation timestamp. Both constructors stamp currentTime from System.currentTimeMillis; the
 * three-argument one leaves info null.
 */
package com.calsalia.wii.core.utils.chainmonitor.model;

import androidx.annotation.Keep;

@Keep
public class AbsChainInfo {
    public String businessName;
    public String chainName;
    public String nodeName;
    public long currentTime;
    public String info;

    public AbsChainInfo(String businessName, String chainName, String nodeName) {
        this.businessName = businessName;
        this.chainName = chainName;
        this.nodeName = nodeName;
        currentTime = System.currentTimeMillis();
    }

    public AbsChainInfo(String businessName, String chainName, String nodeName, String info) {
        this.businessName = businessName;
        this.chainName = chainName;
        this.nodeName = nodeName;
        this.info = info;
        currentTime = System.currentTimeMillis();
    }
}
