// Stand-in for the IAB v3 sample's result of a billing call.
package com.velnotra.liko.app.billing_util;

public class IabResult {
    private final int response;
    private final String message;

    /**
     * The message is kept as given, whereas the sample appends the response description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
