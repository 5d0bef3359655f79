/*
 * Holds an int, img_flip, with a getter and a setter, and an image string that only has a setter.
 */
package com.quavotia.mihir.model;

public class FlipperImgDetails {
    private int img_flip;
    private String image;

    public int getImg_flip() {
        return img_flip;
    }

    public void setImg_flip(int img_flip) {
        this.img_flip = img_flip;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
