/*
 * A parsed server answer: its "status" and its "data".
 */
package com.dorlebex.sdk.api.server_connect;

public class ResultData<T> {
    private final ResponseStatus mResponseStatus;
    private final T mData;

    public ResultData(ResponseStatus responseStatus, T data) {
        mResponseStatus = responseStatus;
        mData = data;
    }

    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    public T getData() {
        return mData;
    }
}
