package com.ralrora.agriculture.common.event;

/**
 * An EventBus message: an action name and an optional payload.
 */
public class PushEvent {
    private final String action;
    private final Object data;

    public PushEvent(String action) {
        this(action, null);
    }

    public PushEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
