/*
 * Immutable event carrying one action string, fixed at construction; no value is checked.
 */
package com.sylavex.lib.event;

/**
 * 谁喜欢我 / 谁看过我 的提醒事件："liked"、"viewed"、"dismiss"
 */
public class RelatedUserEvent {

    private String actionType;

    public RelatedUserEvent(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }
}
