package com.briletro.journal.riji.bean;

/**
 * An ad to pop up: its image and the address a tap opens.
 */
public class Ad {
    /**
     * Both fields stay null until their setters run, so readers must allow for null.
     */
    private String imagePath;
    private String location;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
