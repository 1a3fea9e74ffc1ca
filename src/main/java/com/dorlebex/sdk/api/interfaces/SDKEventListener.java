/*
 * What a publisher implements to learn how SDK initialization ended.
 */
package com.dorlebex.sdk.api.interfaces;

import com.dorlebex.sdk.api.general.EventMessage;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitFailed(EventMessage.MessageType reason);
}
