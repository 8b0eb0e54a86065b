package com.brimevio.smallgreedycat.view.base.tablayout;

/**
 * One int argument for a tab fragment, e.g. new BundleParam("index", position). BaseTabFragment
 * puts it into the fragment's arguments, where it is read back with getArguments().getInt(key).
 */
public class BundleParam {
    private String key;
    private int value;

    public BundleParam(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
