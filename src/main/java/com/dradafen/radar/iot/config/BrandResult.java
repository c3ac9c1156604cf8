package com.dradafen.radar.iot.config;

import java.io.Serializable;
import java.util.List;

/**
 * Brands a provisioning run accepts: brand code (the pid's first 4 digits) and name.
 */
public class BrandResult implements Serializable {

    /**
     * Stays null when the reply has no brand list; there are no setters, so only parsing fills it.
     */
    private List<BrandBean> brandList;

    public List<BrandBean> getBrandList() {
        return brandList;
    }

    public static class BrandBean implements Serializable {

        private String brandCode;
        private String brandName;

        public String getBrandCode() {
            return brandCode;
        }

        public String getBrandName() {
            return brandName;
        }
    }
}
