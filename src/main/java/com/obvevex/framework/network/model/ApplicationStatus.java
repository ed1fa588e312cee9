/*
 * Maps each app state to a fixed int that getValue returns as the number sent. The constructor
 * only stores the number, so each value comes from the argument written beside its constant.
 */
package com.obvevex.framework.network.model;

/**
 * State of the app as the trace server is told it (NotificationResponseRequest.ApplicationState):
 * in the foreground, not running, or sent to the background. Keep the numbers stable.
 */
public enum ApplicationStatus {
    ACTIVE(0),
    INACTIVE(1),
    BACKGROUND(2);

    private final int value;

    ApplicationStatus(int value) {
        this.value = value;
    }

    /**
     * Returns the wire number: 0 ACTIVE, 1 INACTIVE, 2 BACKGROUND.
     */
    public int getValue() {
        return value;
    }
}
