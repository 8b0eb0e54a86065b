/*
 * AsyncTask that loads the address tree and hands it to an AddressPicker. doInBackground stores up
 * to three names passed to execute, reads the asset fully into memory, decodes it as UTF-8 and
 * parses it into Province, City and County objects. onPostExecute runs on the main thread and
 * reports failure for a null or empty result. Otherwise it builds and shows the picker with the
 * stored flags and names, and forwards the pick to the callback. The flags and the callback are
 * read in onPostExecute, so they must be set before the task finishes.
 */
package com.common.view.dialog.picker.addresspick;

import android.app.Activity;
import android.os.AsyncTask;

import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 地址选择：reads the province / city / county list from assets/city.json off the main thread,
 * then shows the picker on the given names (execute(province, city, county); county may be
 * null). The callback gets onAddressPicked, or onAddressInitFailed when the list cannot be read.
 * city.json: [{"name":"广东省","cities":[{"name":"广州市","counties":["番禺区", ...]}, ...]}, ...]
 */
public class CommonAddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    public static final String ADDRESS_FILE = "city.json";

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private Activity activity;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    /**
     * Names not passed to execute stay as these empty strings and are handed to the picker as they
     * are.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public CommonAddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        if (params != null) {
            // Missing trailing params keep the defaults, so execute("广东省") presets only the
            // province.
            if (params.length > 0) selectedProvince = params[0];
            if (params.length > 1) selectedCity = params[1];
            if (params.length > 2) selectedCounty = params[2];
        }
        try {
            InputStream in = activity.getAssets().open(ADDRESS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read in 4 KB chunks until read returns -1. The whole byte buffer is
            // then decoded at once, so a multi-byte UTF-8 character split across two chunks stays
            // intact.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return parse(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ArrayList<Province> parse(String json) throws Exception {
        ArrayList<Province> provinces = new ArrayList<>();
        JSONArray provinceArray = new JSONArray(json);
        for (int i = 0; i < provinceArray.length(); i++) {
            JSONObject provinceObj = provinceArray.getJSONObject(i);
            // A missing name makes getString throw and fails the whole load. Missing cities or
            // counties arrays, read with optJSONArray, just leave those lists empty.
            Province province = new Province(provinceObj.getString("name"));
            JSONArray cityArray = provinceObj.optJSONArray("cities");
            for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                JSONObject cityObj = cityArray.getJSONObject(j);
                City city = new City(cityObj.getString("name"));
                JSONArray countyArray = cityObj.optJSONArray("counties");
                for (int k = 0; countyArray != null && k < countyArray.length(); k++) {
                    city.getCounties().add(new County(countyArray.getString(k)));
                }
                province.getCities().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // When the activity is finishing, nothing runs, and the callback is not called either.
        if (activity.isFinishing()) {
            return;
        }
        // An empty list is treated like a read failure, so a picker is never built without
        // provinces.
        if (result == null || result.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                if (callback != null) {
                    callback.onAddressPicked(province, city, county);
                }
            }
        });
        picker.show();
    }
}
