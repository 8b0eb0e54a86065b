// Plain stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), which no
// registry serves: startLocation answers once, on the main looper, from Android's LocationManager last
// known location (the newest among the enabled providers): errorCode 0 with the fix, or 12 without
// location permission, or 13 when no provider has a fix. With needAddress, country/province/city/
// district/address/poi come from android.location.Geocoder when it is present, otherwise they stay "".
// onDestroy drops an answer not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = locate();
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** Releases the client: an answer not yet delivered is dropped and the listener let go. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        AMapLocation result;
        try {
            if (manager != null) {
                // Only cached last-known fixes are read and none is requested, and no age limit
                // applies, so a fix of any age comes back with error code 0. The SDK instead runs
                // a fresh positioning in the chosen mode.
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            }
        } catch (SecurityException e) {
            result = new AMapLocation("");
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            result.setErrorInfo("缺少定位权限");
            result.setLocationDetail(String.valueOf(e.getMessage()));
            fillQualityReport(result);
            return result;
        }
        if (best == null) {
            result = new AMapLocation("");
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            result.setErrorInfo("定位失败，没有可用的定位结果");
            result.setLocationDetail("no provider has a last known location");
            fillQualityReport(result);
            return result;
        }
        result = new AMapLocation(best);
        Bundle extras = best.getExtras();
        if (extras != null) {
            result.setSatellites(extras.getInt("satellites", 0));
        }
        if (option.isNeedAddress()) {
            fillAddress(result);
        }
        fillQualityReport(result);
        return result;
    }

    private void fillAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            location.setCountry(nonNull(address.getCountryName()));
            location.setProvince(nonNull(address.getAdminArea()));
            location.setCity(nonNull(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
            location.setDistrict(nonNull(address.getSubLocality()));
            location.setAddress(nonNull(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null));
            location.setPoiName(nonNull(address.getFeatureName()));
        } catch (Exception e) {
            // 逆地理编码不可用时地址留空
        }
    }

    private void fillQualityReport(AMapLocation location) {
        AMapLocationQualityReport report = location.getLocationQualityReport();
        report.setGpsSatellites(location.getSatellites());
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            report.setWifiAble(wifiManager != null && wifiManager.isWifiEnabled());
        } catch (SecurityException ignored) {
            // 没有读取 Wi-Fi 状态的权限
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            report.setNetworkType(info != null ? nonNull(info.getTypeName()) : "");
        } catch (SecurityException ignored) {
            // 没有读取网络状态的权限
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
