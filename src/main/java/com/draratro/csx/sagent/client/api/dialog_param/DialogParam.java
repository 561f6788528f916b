package com.draratro.csx.sagent.client.api.dialog_param;

/**
 * How a dialog turn runs: whether the client stops (rather than listening on) when the recipe
 * waits for the user.
 */
public class DialogParam {
    private boolean stopOnWaitForUser;

    public boolean isStopOnWaitForUser() {
        return stopOnWaitForUser;
    }

    public void setStopOnWaitForUser(boolean stopOnWaitForUser) {
        this.stopOnWaitForUser = stopOnWaitForUser;
    }
}
