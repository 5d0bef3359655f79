/*
 * Holds one product as text: its id, name, image, and an old and a new price, each with a plain
 * getter and setter. Prices stay as strings, so comparing or adding them needs parsing first.
 */
package com.quavotia.mihir.model;

public class ProductDetails {
    private String id;
    private String pName;
    private String pImage;
    private String pOldPrice;
    private String pNewPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpImage() {
        return pImage;
    }

    public void setpImage(String pImage) {
        this.pImage = pImage;
    }

    public String getpOldPrice() {
        return pOldPrice;
    }

    public void setpOldPrice(String pOldPrice) {
        this.pOldPrice = pOldPrice;
    }

    public String getpNewPrice() {
        return pNewPrice;
    }

    public void setpNewPrice(String pNewPrice) {
        this.pNewPrice = pNewPrice;
    }
}
