/*
 * Immutable event carrying one match-related message string, set once in the constructor.
 */
package com.sylavex.lib.event;

/**
 * 匹配相关的事件，如 "cancelNewToast"
 */
public class ReceiveMatchEvent {

    private String message;

    public ReceiveMatchEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
