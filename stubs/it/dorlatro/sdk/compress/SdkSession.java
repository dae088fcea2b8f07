// Stand-in for the tracking SDK's session, which is not part of this project: ready only once
// startSession() has opened it.
package it.dorlatro.sdk.compress;

public final class SdkSession {
    private static volatile boolean ready = false;

    public static void startSession() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }
}
