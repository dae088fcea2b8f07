/*
 * Tests the exit banner activity under Robolectric. Before each test a yellow 60 by 30 JPEG is
 * saved as closeBanner.jpg in the app files dir. The tests then check that the banner is sized for
 * the screen and that each button finishes with its result code. Link targets are read from the
 * close_banner shared preferences, which the tests write just before clicking.
 */
package org.YD.AD.ydadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CloseBannerLauncherTest {

    @Before
    public void storeTheExitBanner() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "closeBanner.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The stored file keeps its 60-pixel width, which the display test uses to confirm
            // that this file is what gets shown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private static CloseBannerLauncher open() {
        // An empty intent is enough, since the image and links come from the files dir and the
        // preferences.
        return Robolectric.buildActivity(CloseBannerLauncher.class, new Intent()).setup().get();
    }

    private static void assertResult(int resultCode, CloseBannerLauncher banner) {
        assertTrue(banner.isFinishing());
        assertEquals(resultCode, shadowOf(banner).getResultCode());
    }

    private static void storeLinks(String closelink, String btnlink) {
        // commit writes synchronously, so the very next click reads the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences("close_banner", 0).edit()
                .putString("closelink", closelink).putString("btnlink", btnlink).commit();
    }

    @Test
    public void showsTheStoredBannerSizedForTheScreen() {
        CloseBannerLauncher banner = open();

        Bitmap shown = ((BitmapDrawable) banner.closeBannerWeb.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        // Expected pixel sizes on the 1080-wide screen; the frame is 49 pixels wider than the
        // image.
        assertEquals(933, banner.closeBannerWeb.getLayoutParams().width);
        assertEquals(491, banner.closeBannerWeb.getLayoutParams().height);
        assertEquals(982, banner.wvFrame.getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void unlistedPortraitScreenGetsTheDefaultSizes() {
        CloseBannerLauncher banner = open();

        assertEquals(1065, banner.closeBannerWeb.getLayoutParams().width);
        assertEquals(684, banner.closeBannerWeb.getLayoutParams().height);
        assertEquals(1122, banner.wvFrame.getLayoutParams().width);
    }

    @Test
    public void closeAndBackGive1005AndEndGives2000() {
        CloseBannerLauncher closed = open();
        // Closing with the button or the back key is expected to finish with 1005, and the end
        // button with 2000.
        closed.btn.performClick();
        assertResult(1005, closed);

        CloseBannerLauncher back = open();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult(1005, back);

        CloseBannerLauncher ended = open();
        ended.endbtn.performClick();
        assertResult(2000, ended);
    }

    @Test
    public void linksOpenTheStoredAddresses() {
        CloseBannerLauncher banner = open();
        // The image link is stored URI-encoded and must open decoded; with btnlink empty the other
        // button opens a fixed address.
        storeLinks(Uri.encode("https://shop.example/sale?id=3"), "");

        banner.otherbtn.performClick();
        assertEquals("http://m.adhost.example", shadowOf(banner).getNextStartedActivity().getDataString());
        banner.closeBannerWeb.performClick();
        Intent image = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("https://shop.example/sale?id=3", image.getDataString());

        // Once btnlink is set, the other button opens it instead.
        storeLinks("", "https://games.example/list");
        banner.otherbtn.performClick();
        assertEquals("https://games.example/list", shadowOf(banner).getNextStartedActivity().getDataString());
    }
}
