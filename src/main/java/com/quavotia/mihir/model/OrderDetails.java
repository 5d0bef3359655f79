/*
 * Holds one order line as text: the order id, date and total price, and a product's name, quantity
 * and per-item price. Each field is a String with a plain getter and setter, so numbers and dates
 * stay in whatever format they were set, and any arithmetic needs parsing first.
 */
package com.quavotia.mihir.model;

public class OrderDetails {
    private String id;
    private String date;
    private String totalPrice;
    private String proNm;
    private String proQty;
    private String perItemPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProNm() {
        return proNm;
    }

    public void setProNm(String proNm) {
        this.proNm = proNm;
    }

    public String getProQty() {
        return proQty;
    }

    public void setProQty(String proQty) {
        this.proQty = proQty;
    }

    public String getPerItemPrice() {
        return perItemPrice;
    }

    public void setPerItemPrice(String perItemPrice) {
        this.perItemPrice = perItemPrice;
    }
}
