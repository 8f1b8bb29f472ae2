/*
 * One entry of the main list: its row shows title and img, and the details screen loads url when
 * the row is tapped.
 */
package com.torberia.Stream.models;

public class Page {

    private String title;
    private String url;
    private String img;

    public Page(String title, String url, String img) {
        this.title = title;
        this.url = url;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
