/*
 * Marks a chain-monitor record as a middle node. It adds no fields, and both constructors pass
 * straight to AbsChainInfo, which stamps the time.
 */
package com.calsalia.wii.core.utils.chainmonitor.model;

import androidx.annotation.Keep;

@Keep
public class ChainMonitorMiddleInfo extends AbsChainInfo {

    public ChainMonitorMiddleInfo(String businessName, String chainName, String nodeName) {
        super(businessName, chainName, nodeName);
    }

    public ChainMonitorMiddleInfo(String businessName, String chainName, String nodeName, String info) {
        super(businessName, chainName, nodeName, info);
    }
}
