/*
 * One static value shared by the whole process; tests reset it to null.
 */
package com.dralarix.plugin;

/**
 * The app's unique code, sent to the ad server as uid.
 */
public class UniqueCodeHolder {
    public static String uniqueCode;
}
