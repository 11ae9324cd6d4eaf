package com.raldebex.supercomputer4.bean;

/**
 * One stored push message: the date it arrived and its text.
 */
public class NotificationBean {

    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
