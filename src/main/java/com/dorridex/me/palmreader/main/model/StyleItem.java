/*
 * Mutable record for one selectable style: a name resource, an icon resource, and a selected flag
 * that ForeignStyleAdapter flips on taps.
 */
package com.dorridex.me.palmreader.main.model;

public class StyleItem {

    int  iconRes;
    boolean  selected;
    int nameRes;

    public StyleItem(int nameRes,int  iconRes, boolean selected) {
        this.iconRes = iconRes;
        this.selected = selected;
        this.nameRes=nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }



    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getNameRes(){
        return nameRes;
    }
}
