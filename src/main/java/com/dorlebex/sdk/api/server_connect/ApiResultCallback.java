/*
 * What SdkAPIManager calls on the main thread when a request ends: the parsed result, or a
 * failure when no usable answer came.
 */
package com.dorlebex.sdk.api.server_connect;

public interface ApiResultCallback<T> {
    void onServerResult(ResultData<?> result);

    void onFailed();
}
