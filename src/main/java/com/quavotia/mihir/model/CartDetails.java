/*
 * Carries one cart line as the local cart store returns it: the line id, product id, quantity,
 * image, name, unit price and line total, all as text. Because it is Serializable, a line can be
 * put into an Intent or a Bundle as is.
 */
package com.quavotia.mihir.model;

import java.io.Serializable;

public class CartDetails implements Serializable {
    private String id;
    private String userId;
    private String proId;
    private String proQty;
    private String proImg;
    private String proNm;
    private String proPrice;
    /**
     * Line total as text. In the catalogue tests, two units at 250 read back as "500.0", which is
     * quantity times unit price in decimal form.
     */
    private String finalPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProQty() {
        return proQty;
    }

    public void setProQty(String proQty) {
        this.proQty = proQty;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getProNm() {
        return proNm;
    }

    public void setProNm(String proNm) {
        this.proNm = proNm;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }
}
