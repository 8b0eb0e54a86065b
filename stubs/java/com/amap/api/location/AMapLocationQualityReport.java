// Plain stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: the
// quality report attached to each AMapLocation, filled from the device's Wi-Fi and network state.
package com.amap.api.location;

public class AMapLocationQualityReport {

    private boolean wifiAble;
    private int gpsSatellites;
    private String networkType = "";
    private long netUseTime;

    void setWifiAble(boolean wifiAble) {
        this.wifiAble = wifiAble;
    }

    void setGpsSatellites(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public boolean isWifiAble() {
        return wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getNetUseTime() {
        return netUseTime;
    }
}
