/*
 * Maps numeric brand codes to short brand names in both directions, with NVC as the fallback for
 * any unknown code or name.
 */
package com.dradafen.radar.common.app;

import android.text.TextUtils;

public enum BrandType {
    NVC("NVC", 1),
    SYKJ("SYKJ", 2),
    DZ("DZ", 3),
    ETI("ETI", 4),
    DD("DD", 5),
    HD("HD", 6),
    DS("DS", 7),
    LS("LS", 8);

    private int index;
    private String name;

    BrandType(String name, int index) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public static BrandType getType(int index) {
        for (BrandType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return NVC;
    }

    /**
     * Matches names ignoring case; null or empty text gives NVC.
     */
    public static BrandType getType(String name) {
        if (TextUtils.isEmpty(name)) {
            return NVC;
        }
        for (BrandType type : values()) {
            if (name.equalsIgnoreCase(type.name)) {
                return type;
            }
        }
        return NVC;
    }
    /**
     * Joins the code and the name with an underscore, for example "5_DD" for DD.
     */
    @Override
    public String toString() {
        return index + "_" + name;
    }

}
