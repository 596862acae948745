/*
 * Holds four text fields of a router's UPnP description. The constructor sets them and there are
 * no setters, so an instance never changes after it is built.
 */
package com.bradania.android.sdk.model;

/**
 * The Wi-Fi router as its UPnP description names it.
 */
public class RouterDevice {

    private String friendlyName;
    private String modelName;
    private String modelNumber;
    private String manufacturer;

    /**
     * No argument is checked, so any of them may be null.
     */
    public RouterDevice(String friendlyName, String modelName, String modelNumber, String manufacturer) {
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.manufacturer = manufacturer;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
