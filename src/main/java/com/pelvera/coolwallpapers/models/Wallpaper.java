/*
 * Plain data for one search result; Serializable so it can travel in an Intent extra, which needs
 * a serializable list for categoryIds.
 */
package com.pelvera.coolwallpapers.models;

import java.io.Serializable;
import java.util.List;

public class Wallpaper implements Serializable {
    public int id;
    public String images;
    public List<Integer> categoryIds;
    public int downloadCount;
    public int swatchRgb;
}
