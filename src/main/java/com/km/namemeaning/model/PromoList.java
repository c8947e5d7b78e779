/*
 * Holds parsed promotions; images is null until a loader assigns it.
 */
package com.km.namemeaning.model;

import java.util.ArrayList;

public class PromoList {
    public ArrayList<PromoItem> images;
}
