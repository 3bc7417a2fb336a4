package com.beldeza.mahendidesign2016;

/**
 * One design from the server's image list: the file name of its picture.
 */
public class DemoModel {

    /**
     * Set by the JSON converter from the "image" key of each object, since there is no setter.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
