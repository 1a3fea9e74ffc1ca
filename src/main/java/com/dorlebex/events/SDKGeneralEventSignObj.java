/*
 * The EventBus subscriber that turns DorlebexSDK's init messages into calls on the publisher's
 * SDKEventListener.
 */
package com.dorlebex.events;

import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

import org.greenrobot.eventbus.Subscribe;

/**
 * It receives messages only while registered on an EventBus.
 */
public class SDKGeneralEventSignObj {
    private SDKEventListener mListener;

    public void setSDKListener(SDKEventListener listener) {
        mListener = listener;
    }

    @Subscribe
    public void onEventMessage(EventMessage message) {
        // Messages that arrive before a listener is set are dropped, not kept for later.
        if (mListener == null) {
            return;
        }
        switch (message.getType()) {
            case INIT_SDK:
                mListener.onInitSuccess();
                break;
            // Both failure types reach onInitFailed with the type itself, so the listener can tell
            // them apart.
            case INIT_SDK_FAIL_NO_SERVER_RESULT:
            case INIT_SDK_FAIL_VALIDATION_EXCEPTION:
                mListener.onInitFailed(message.getType());
                break;
        }
    }
}
