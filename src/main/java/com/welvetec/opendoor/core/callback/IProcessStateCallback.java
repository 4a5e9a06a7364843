package com.welvetec.opendoor.core.callback;

/**
 * States of a device flow. errCode is the flow node (0 scan, 1 advertise, 2 connect, 3 discover
 * services, 4 send request, 5 receive ack, 6 receive data); errState is 0 reached, 1 failed,
 * 2 timed out, 4 disconnected.
 */
public interface IProcessStateCallback {

    void handleState(int errCode, int errState, String ssid, String msg);
}
