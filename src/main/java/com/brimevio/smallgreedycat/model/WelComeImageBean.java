/*
 * Pairs a welcome image resource id with the position at which it is shown.
 */
package com.brimevio.smallgreedycat.model;

public class WelComeImageBean {
    int resourceId;
    int position;//控制此张图片在那个位置
}
