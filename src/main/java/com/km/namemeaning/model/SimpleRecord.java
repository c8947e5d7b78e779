/*
 * Pairs a text label with an integer in public fields.
 */
package com.km.namemeaning.model;

public class SimpleRecord {
    public String text;
    public int value;
}
