package jp.Fenrano.ChronoDragon;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what the Unity stand-in logged: the messages sent to gameObject.method, oldest first. */
final class UnityLog {
    static List<String> messages(String gameObject, String method) {
        // Messages are logged as "gameObject.method: text"; the prefix is stripped, so an empty
        // reply comes back as "".
        String prefix = gameObject + "." + method + ": ";
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }
}
