package com.welvetec.opendoor.bean;

/**
 * A door the user may open: the device mac, its name and the position text shown in the list.
 */
public class QDoor {
    private String mac;
    private String name;
    private String position;

    public QDoor(String mac, String name, String position) {
        this.mac = mac;
        this.name = name;
        this.position = position;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }
}
