/*
 * Counts, per feature constant, how often use is called, and logs each call at info level with the
 * running count and any parameters.
 */
package com.renritor.cloud.statistic;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jkiss.dbeaver.Log;

/**
 * Cloud features whose use is counted and logged locally; nothing is sent anywhere.
 */
public enum CloudFeature {

    CLOUD_EXPLORER_OPEN,
    CLOUD_CONFIGURATION_CREATE;

    private static final Log log = Log.getLog(CloudFeature.class);

    private final AtomicInteger useCount = new AtomicInteger();

    public void use() {
        use(Map.of());
    }

    public void use(Map<String, ?> parameters) {
        // The atomic increment gives concurrent calls distinct counts; the third call logs
        // "Feature CLOUD_EXPLORER_OPEN used (3)".
        int count = useCount.incrementAndGet();
        log.info("Feature " + name() + " used (" + count + ")" + (parameters.isEmpty() ? "" : " " + parameters));
    }
}
