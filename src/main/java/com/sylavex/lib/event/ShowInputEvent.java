/*
 * Holds one mutable boolean saying whether input should be shown; the constructor sets it and the
 * setter may change it later.
 */
package com.sylavex.lib.event;

public class ShowInputEvent {
    private boolean isShowInput;

    public boolean isShowInput() {
        return isShowInput;
    }

    public void setShowInput(boolean showInput) {
        isShowInput = showInput;
    }

    public ShowInputEvent(boolean isShow) {
        this.isShowInput = isShow;
    }
}
