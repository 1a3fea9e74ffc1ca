/*
 * The message DorlebexSDK posts on the default EventBus when initialization ends, well or not.
 */
package com.dorlebex.sdk.api.general;

public class EventMessage {
    public enum MessageType {
        INIT_SDK, INIT_SDK_FAIL_NO_SERVER_RESULT, INIT_SDK_FAIL_VALIDATION_EXCEPTION
    }

    private final MessageType mType;

    public EventMessage(MessageType type) {
        mType = type;
    }

    public MessageType getType() {
        return mType;
    }
}
