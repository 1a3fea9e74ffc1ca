/*
 * The "status" object of a server answer.
 */
package com.dorlebex.sdk.api.server_connect;

public class ResponseStatus {
    private final boolean mIsSuccessful;

    public ResponseStatus(boolean isSuccessful) {
        mIsSuccessful = isSuccessful;
    }

    public boolean getIsSuccessful() {
        return mIsSuccessful;
    }
}
