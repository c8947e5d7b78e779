/*
 * One promotion: optional app package and a remote, cached or null video path.
 */
package com.km.namemeaning.model;

public class PromoItem {
    public String videoUrl;
    public String appPackage;
}
