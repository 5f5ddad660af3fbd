package com.meltalia.photostorymaker.module;

/**
 * A theme or filter in a list: its thumbnail resource and its name.
 */
public class FilterItem {
    /**
     * A drawable resource id, not a bitmap.
     */
    private int image;
    private String name;

    public FilterItem(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
