/*
 * Plain data for one CategoryTable row; CategoryLoader stores the two booleans as 0 or 1.
 */
package com.pelvera.coolwallpapers.models;

public class Category {
    public int id;
    public String name;
    public String images;
    public int imageCount;
    public String estGenderPref;
    public boolean selected;
    public boolean updated;
}
