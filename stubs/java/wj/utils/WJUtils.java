/*
 * Stand-in for the native game engine's bridge, not the real engine: prints each message sent to
 * the engine and keeps them, as "<id> <msg>", in received.
 */
package wj.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WJUtils {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private WJUtils() {
    }

    public static void sendMessageToCpp(int id, String msg) {
        receive("sendMessageToCpp", id, msg);
    }

    public static void sendMessageToCppOnlyUnity(int id, String msg) {
        receive("sendMessageToCppOnlyUnity", id, msg);
    }

    private static void receive(String via, int id, String msg) {
        System.out.println("[engine] " + via + " " + id + " " + msg);
        received.add(id + " " + msg);
    }
}
