/*
 * Wraps the page list; setPages stores the given list itself rather than copying it, so later
 * changes to that list show here.
 */
package com.torberia.Stream.models;

import java.util.ArrayList;
import java.util.List;

public class Content {

    // Empty until JsonMapper finds "page1", so a config without pages shows an empty list.
    private List<Page> pages = new ArrayList<>();

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
