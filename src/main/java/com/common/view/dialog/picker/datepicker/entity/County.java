/*
 * Holds one county name, which toString returns unchanged, so printing the object shows only the
 * name.
 */
package com.common.view.dialog.picker.datepicker.entity;

/**
 * 区县
 */
public class County {
    private String name;

    public County(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
