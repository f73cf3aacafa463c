package com.fw.toth.db.dao;

// The settings of an ad type.
public class Setting {
    // The address that the ads' resource paths are relative to.
    private final String resourcesAddr;

    public Setting(String resourcesAddr) {
        this.resourcesAddr = resourcesAddr;
    }

    public String getResourcesAddr() {
        return resourcesAddr;
    }
}
