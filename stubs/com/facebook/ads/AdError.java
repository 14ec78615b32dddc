// Stand-in for Meta Audience Network (com.facebook.ads): an ad error with code and message.
package com.facebook.ads;

public class AdError {

    /** Code 1001 is the SDK's "No Fill" error: there is no ad service here. */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
