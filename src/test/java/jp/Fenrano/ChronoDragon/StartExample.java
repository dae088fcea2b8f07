package jp.Fenrano.ChronoDragon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import org.YD.AD.ydadview.WebviewLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, run by the README's start command (surefire does not pick this class up by itself):
 * Android launches MainActivity, then the game's scripts make a few of their calls, and what the
 * Unity stand-in received is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        game.NetCheck_Init();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        game.GetUUID("_InitScene", "RecvUUID");
        game.ToJava("hello from the game");
        // The looper is idled once after all calls, so posted replies are in the log before it is
        // printed.
        new BillingManager().Init("IAPManager", "[\"gem_100\"]");
        new WebviewLauncher().WebviewLauncherCall(game, "g7", "google", "type1");
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received " + item.msg);
        }
        // Created before the banner activity is set up, as WebviewLauncherTest does before each
        // test.
        CookieSyncManager.createInstance(game);
        // The intent WebviewLauncherCall started is reused to open the banner activity directly.
        Intent banner = shadowOf(game).getNextStartedActivity();
        WebviewLauncher promotion = Robolectric.buildActivity(WebviewLauncher.class, banner).setup().get();
        System.out.println("Promotion banner loads " + shadowOf(promotion.YdBanner).getLastLoadedUrl());
    }
}
