/*
 * Serializable holder that pairs a project id and name with a city name, as public fields with no
 * logic.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DeviceProjectBean implements Serializable {
    public String projectId;
    public String projectName;
    public String cityName;
}
