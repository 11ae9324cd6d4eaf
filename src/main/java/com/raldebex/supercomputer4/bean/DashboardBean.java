package com.raldebex.supercomputer4.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One dashboard tile: its label and the resource ids of its image, colours and background.
 */
public class DashboardBean {

    /**
     * Shared list of the current chapter's tiles, refilled by ParseContent.setDashboardData.
     */
    public static List<DashboardBean> mDashboardList = new ArrayList<>();

    private String name;
    private int image;
    private int color;
    private int backGround;
    private int shadowColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackGround() {
        return backGround;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}
