/*
 * Three-level picker built on WheelPicker. makeCenterView lays out province, city and county
 * wheels side by side and fills them, starting from the names given to setSelectedItem. Moving the
 * province wheel refills the cities, and moving the city wheel refills the counties; fillCities
 * and fillCounties read the wheels' current indexes to do this. onSubmit reads the three wheels
 * and hands the selected entries to the listener. The hide flags and preset names are read only
 * when makeCenterView runs, so they must be set before show().
 */
package com.common.view.dialog.picker.addresspick;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.common.view.dialog.picker.basepicker.WheelPicker;
import com.common.view.dialog.picker.basepicker.widget.WheelView;
import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级滚轮。The city list follows the province and the county list follows the city.
 * With hideProvince the province stays the selected one; with hideCounty no county is picked
 * (null is reported).
 */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * Kept by reference. Indexes into it come from the province wheel.
     */
    private final List<Province> provinces;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    /**
     * Names to preselect. They are compared with equals, so null or an unknown name falls back to
     * index 0.
     */
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener onAddressPickListener;

    private WheelView provinceView, cityView, countyView;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * 初始选中项（按名称；找不到时选第一项）
     */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        provinceView = createWheelView();
        cityView = createWheelView();
        countyView = createWheelView();
        layout.addView(provinceView, wheelLayoutParams());
        layout.addView(cityView, wheelLayoutParams());
        layout.addView(countyView, wheelLayoutParams());
        // A hidden wheel is still filled and keeps its index. With hideProvince, the preset
        // province still drives the cities and still appears in the result.
        provinceView.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyView.setVisibility(hideCounty ? View.GONE : View.VISIBLE);

        List<String> provinceNames = new ArrayList<>();
        int provinceIndex = 0;
        // If two provinces share a name, the last one wins, because the loop keeps overwriting
        // provinceIndex.
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getName());
            if (provinces.get(i).getName().equals(selectedProvince)) {
                provinceIndex = i;
            }
        }
        provinceView.setItems(provinceNames);
        provinceView.setSelectedIndex(provinceIndex);
        // Preset city and county names are used only on this first fill.
        fillCities(selectedCity, selectedCounty);

        provinceView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // A new province resets the city and county wheels to their first entries, since
                // null matches no name.
                fillCities(null, null);
            }
        });
        cityView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                fillCounties(null);
            }
        });
        return layout;
    }

    private Province currentProvince() {
        // The province wheel holds one item per province, so its clamped index is in range. An
        // empty list yields null.
        return provinces.isEmpty() ? null : provinces.get(provinceView.getSelectedIndex());
    }

    private City currentCity() {
        Province province = currentProvince();
        if (province == null || province.getCities().isEmpty()) {
            return null;
        }
        // The city wheel was filled from this same province in fillCities, so its index lies
        // within this city list.
        return province.getCities().get(cityView.getSelectedIndex());
    }

    private void fillCities(String cityName, String countyName) {
        Province province = currentProvince();
        List<String> names = new ArrayList<>();
        int index = 0;
        if (province != null) {
            for (int i = 0; i < province.getCities().size(); i++) {
                names.add(province.getCities().get(i).getName());
                if (province.getCities().get(i).getName().equals(cityName)) {
                    index = i;
                }
            }
        }
        cityView.setItems(names);
        cityView.setSelectedIndex(index);
        // Counties are filled only after the city wheel's index is set, so that currentCity reads
        // the new city.
        fillCounties(countyName);
    }

    private void fillCounties(String countyName) {
        City city = currentCity();
        List<String> names = new ArrayList<>();
        int index = 0;
        if (city != null) {
            for (int i = 0; i < city.getCounties().size(); i++) {
                names.add(city.getCounties().get(i).getName());
                if (city.getCounties().get(i).getName().equals(countyName)) {
                    index = i;
                }
            }
        }
        countyView.setItems(names);
        countyView.setSelectedIndex(index);
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) {
            return;
        }
        Province province = currentProvince();
        City city = currentCity();
        County county = null;
        // With hideCounty, or when the city has no counties, the county is reported as null even
        // though the hidden wheel holds a selection.
        if (!hideCounty && city != null && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(countyView.getSelectedIndex());
        }
        onAddressPickListener.onAddressPicked(province, city, county);
    }
}
