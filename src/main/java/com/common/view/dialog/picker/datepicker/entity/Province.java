/*
 * Holds a province name and the mutable city list that callers fill through getCities; toString
 * returns just the name.
 */
package com.common.view.dialog.picker.datepicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省，含下属的市
 */
public class Province {
    private String name;
    private List<City> cities = new ArrayList<>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return name;
    }
}
