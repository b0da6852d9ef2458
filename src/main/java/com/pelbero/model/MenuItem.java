/*
 * An immutable tile: its id, the resource id of its image and its title, all fixed by the
 * constructor.
 */
package com.pelbero.model;

/**
 * A tile of the home screen's services menu.
 */
public class MenuItem {

    private final int id;
    private final int imageResource;
    private final String title;

    public MenuItem(int id, int imageResource, String title, String tag) {
        this.id = id;
        this.imageResource = imageResource;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }
}
