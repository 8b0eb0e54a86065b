/*
 * Data for one food-circle entry: a name, a head image string, an int cover, an image string,
 * three counters, and a width and height. Width and height are not set by the constructor. Their
 * setters return void, while every other setter returns this for chaining.
 */
package com.brimevio.smallgreedycat.model.entity;

/**
 * @Desc 吃货圈
 */
public class FoodCircleBean {
    private String name;
    private String head;
    /**
     * Unlike head and image, cover is an int, not a String.
     */
    private int cover;
    private String image;
    private int lick_num;
    private int comon_num;
    private int share_num;
    /**
     * Width and height stay 0 until setWidth and setHeight are called, because the constructor
     * does not take them.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets every field except width and height. String arguments are stored as passed, including
     * null.
     */
    public FoodCircleBean(String name, String head, int cover, String image, int lick_num, int comon_num, int share_num) {

        this.name = name;
        this.head = head;
        this.cover = cover;
        this.image = image;
        this.lick_num = lick_num;
        this.comon_num = comon_num;
        this.share_num = share_num;
    }

    public String getName() {
        // Maps a null name to "", so display code needs no null check.
        return name == null ? "" : name;
    }

    public FoodCircleBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getHead() {
        return head == null ? "" : head;
    }

    public FoodCircleBean setHead(String head) {
        this.head = head;
        return this;
    }

    public int getCover() {
        return cover;
    }

    public FoodCircleBean setCover(int cover) {
        this.cover = cover;
        return this;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public FoodCircleBean setImage(String image) {
        this.image = image;
        return this;
    }

    public int getLick_num() {
        return lick_num;
    }

    public FoodCircleBean setLick_num(int lick_num) {
        this.lick_num = lick_num;
        return this;
    }

    public int getComon_num() {
        return comon_num;
    }

    public FoodCircleBean setComon_num(int comon_num) {
        this.comon_num = comon_num;
        return this;
    }

    public int getShare_num() {
        return share_num;
    }

    public FoodCircleBean setShare_num(int share_num) {
        this.share_num = share_num;
        return this;
    }
}
