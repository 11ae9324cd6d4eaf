/*
 * Holds app-type codes and a menu position as mutable static ints.
 */
package com.raldebex.supercomputer4.model;

public class ResponseCode {

    public static int APP_TYPE_DEMO = 0;
    public static int APP_TYPE_ONLINE = 1;

    public static int MENU_POSITION = 0;

}
