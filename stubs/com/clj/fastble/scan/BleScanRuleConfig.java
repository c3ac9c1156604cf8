// Stand-in for the FastBle library: scan rule (service UUIDs, device name, timeout).
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String deviceName;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * True when no name is set, else the name equals it (or contains it when fuzzy).
     */
    public boolean matchesName(String name) {
        return deviceName == null
                || (name != null && (fuzzy ? name.contains(deviceName) : name.equals(deviceName)));
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String name) {
            config.fuzzy = fuzzy;
            config.deviceName = name;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
