/*
 * Holds the name and the color string (a value such as "#336699" that the main screen's toolbar
 * parses) from the constructor; content stays null until setContent.
 */
package com.torberia.Stream.models;

public class App {

    private String name;
    private String color;
    private Content content;

    public App(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
