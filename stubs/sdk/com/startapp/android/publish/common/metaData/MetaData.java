// Stand-in for the StartApp ad SDK's server-sent settings (an ad service, not rebuilt): both data
// collectors are enabled.
package com.startapp.android.publish.common.metaData;

public class MetaData {
    private static final MetaData instance = new MetaData();
    private final CollectorConfig sensors = new CollectorConfig();
    private final CollectorConfig bluetooth = new CollectorConfig();

    public static MetaData getInstance() {
        return instance;
    }

    public CollectorConfig getSensorsConfig() {
        return sensors;
    }

    public CollectorConfig getBluetoothConfig() {
        return bluetooth;
    }

    public static class CollectorConfig {
        /** Is enabled. */
        public boolean b() {
            return true;
        }
    }
}
