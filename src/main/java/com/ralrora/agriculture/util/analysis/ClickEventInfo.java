/*
 * Holds one click event: an event ID, a time in milliseconds and an optional parameter map. The
 * shorter constructors chain to the full one, setting param to null and clickTime to
 * System.currentTimeMillis() when they are not given.
 */
package com.ralrora.agriculture.util.analysis;

import java.util.Map;

public class ClickEventInfo {
    public String eventId;
    public long clickTime;
    public Map<String, Object> param;

    public ClickEventInfo() {
    }

    public ClickEventInfo(String eventId) {
        this(eventId, null);
    }

    public ClickEventInfo(String eventId, Map<String, Object> param) {
        this(eventId, param, System.currentTimeMillis());
    }

    public ClickEventInfo(String eventId, Map<String, Object> param, long clickTime) {
        this.eventId = eventId;
        this.clickTime = clickTime;
        this.param = param;
    }
}
