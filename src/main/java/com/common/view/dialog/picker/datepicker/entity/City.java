/*
 * Holds a city name and the mutable county list that callers fill through getCounties; toString
 * returns just the name.
 */
package com.common.view.dialog.picker.datepicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 市，含下属的区县
 */
public class City {
    private String name;
    private List<County> counties = new ArrayList<>();

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<County> getCounties() {
        return counties;
    }

    @Override
    public String toString() {
        return name;
    }
}
