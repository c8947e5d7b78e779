/*
 * Shares the databases folder path that NameDatabase sets and then reads.
 */
package com.km.namemeaning.database;

public class DatabasePath {
    public static String directory = "";
}
