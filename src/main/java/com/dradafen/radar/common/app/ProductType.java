/*
 * Maps numeric product-type codes to product categories with display names; getType falls back to
 * SOCKET for any unknown code.
 */
package com.dradafen.radar.common.app;

public enum ProductType {
    SOCKET("插座", 1),
    PANEL("面板", 2),
    WALL_SWITCH("墙壁开关", 3),
    LIGHT("灯", 4),
    CURTAIN("窗帘", 5),
    DOOR_LOCK("门锁", 6),
    DOOR_MAGNETIC("门磁", 7),
    SENSOR("传感器", 8),
    MIXTURE("混合品", 9);


    private int index;
    private String name;

    ProductType(String name, int index) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public static ProductType getType(int index) {
        for (ProductType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return SOCKET;
    }

    /**
     * Joins the code and the display name with an underscore, for example "4_灯" for LIGHT.
     */
    @Override
    public String toString() {
        return index + "_" + name;
    }





}
