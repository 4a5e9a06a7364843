/*
 * A barcode tied to a project, with an int status.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class BarcodeBean {
    public String projectId;
    public String projectName;
    public int barcodeStatus;
    public String barCode;


    @Override
    public String toString() {
        // Prints only the project id and the status, each entry starting with a newline so a
        // printed list shows one per line.
        return "\nproject_id=" + projectId +
                ", isUsed='" + barcodeStatus;
    }

}
