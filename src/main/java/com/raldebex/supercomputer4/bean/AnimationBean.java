package com.raldebex.supercomputer4.bean;

/**
 * A chapter video: its item name, its link and the file name taken from the link.
 */
public class AnimationBean {

    private String itemName;
    private String itemLink;
    private String videoName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
