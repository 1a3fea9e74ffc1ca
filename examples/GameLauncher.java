/*
 * Starts the game as a device would: builds MainActivity through Robolectric, then plays the native
 * engine. -Dcalls lists the engine's calls in order, ';' between them: "send <id> [payload]" sends
 * a message, "ask <id> [params]" an action whose answer is printed. Run:
 *   mvn -q test -Dtest=GameLauncher -Dcalls="send 11 coin_pack; send 128; ask 149"
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.MainActivity;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void launch() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : System.getProperty("calls", "send 11 coin_pack; send 128; ask 149").split(";")) {
            String[] words = call.trim().split("\\s+", 3);
            if (words.length < 2) continue;
            int id = Integer.parseInt(words[1]);
            String payload = words.length > 2 ? words[2] : null;
            if (words[0].equals("ask")) {
                String answer = ModuleProvider.get().onReceiveCppMessageAndReturn(id, payload);
                System.out.println("ask " + id + " -> " + (answer != null ? "\"" + answer + "\"" : "null"));
            } else {
                ModuleProvider.get().onReceiveCppMessage(id, payload != null ? payload : "");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("engine received: " + WJUtils.received);
        game.destroy();
    }
}
