/*
 * Holds an id, a name and an image string in vImg, each read and written through its own getter
 * and setter, with no checks.
 */
package com.quavotia.mihir.model;

public class CollectionDetails {
    private String id;
    private String name;
    private String vImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getvImg() {
        return vImg;
    }

    public void setvImg(String vImg) {
        this.vImg = vImg;
    }
}
