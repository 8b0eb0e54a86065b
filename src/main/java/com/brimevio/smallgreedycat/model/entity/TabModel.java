/*
 * Describes one bottom tab: a label and two int image values, one for the normal state and one for
 * the selected state. All three are fixed at construction and have no setters.
 */
package com.brimevio.smallgreedycat.model.entity;

/**
 * <p>主页底部 Tab：名称、普通图标、选中图标</p>
 */

public class TabModel {
    private String name;
    private int image;
    private int selectedImage;

    public TabModel(String name, int image, int selectedImage) {
        this.name = name;
        this.image = image;
        this.selectedImage = selectedImage;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getSelectedImage() {
        return selectedImage;
    }
}
