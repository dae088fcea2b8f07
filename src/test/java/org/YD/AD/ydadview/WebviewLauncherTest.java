/*
 * Tests the WebviewLauncher promotion banner under Robolectric. The game activity starts it for a
 * result with the extras passed by the callback. Types 1 and 2 load a promotion page into the
 * YdBanner WebView, and type 3 shows the image rows kept in WebviewStorage one after another. A
 * checkbox hides banners for the day, and every close is expected to finish with 1004. Shadows
 * report loaded URLs, started activities and dialogs, and the page's file chooser is driven
 * through its camera and gallery choices.
 */
package org.YD.AD.ydadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.Fenrano.ChronoDragon.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebviewLauncherTest {
    /**
     * One solid colour per stored banner, so the shown image is told apart by its top-left pixel;
     * storeBanners can therefore take at most three.
     */
    private static final int[] BANNER_COLORS = { Color.RED, Color.GREEN, Color.BLUE };

    @Before
    public void cookiesAsAWebViewWouldSetThem() {
        // CookieSyncManager.getInstance fails unless createInstance has run, so each test creates
        // it before any banner opens.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    /** The intent the game's call starts, as MainActivity hands it on. */
    private static ShadowActivity.IntentForResult call(String gameid, String type, String apptype, String fullview) {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The callback is expected to start WebviewLauncher for a result from the game activity,
        // which the shadow records and this helper returns.
        new WebviewLauncher().WebviewLauncherCallback(game, gameid, "google", type, apptype, fullview);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private static WebviewLauncher open(String gameid, String type, String apptype) {
        // The recorded intent is fed into a real activity build, so the banner sees the same
        // extras the game passed; fullview is always null here.
        return Robolectric.buildActivity(WebviewLauncher.class, call(gameid, type, apptype, null).intent).setup().get();
    }

    private static void assertClosed(Activity banner) {
        assertTrue(banner.isFinishing());
        // The expected result code equals the request code the callback uses.
        assertEquals(1004, shadowOf(banner).getResultCode());
    }

    private static String lastUrl(WebviewLauncher banner) {
        return shadowOf(banner.YdBanner).getLastLoadedUrl();
    }

    @Test
    public void callbackStartsTheBannerForResult() {
        // All five values are expected as string extras, fullview included, under request code
        // 1004.
        ShadowActivity.IntentForResult started = call("g7", "type1", "y", "true");

        assertEquals(1004, started.requestCode);
        assertEquals(WebviewLauncher.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("g7", started.intent.getStringExtra("gameid"));
        assertEquals("google", started.intent.getStringExtra("market"));
        assertEquals("type1", started.intent.getStringExtra("type"));
        assertEquals("y", started.intent.getStringExtra("apptype"));
        assertEquals("true", started.intent.getStringExtra("fullview"));
    }

    @Test
    public void classicBannerLoadsThePromotionAndRoutesLinks() {
        // The type, gameid and market fill fixed path segments of the promotion address.
        assertEquals("https://mpromotion.adpromo.example/type2/index/gameid/g7/market/google",
                lastUrl(open("g7", "type2", null)));
        WebviewLauncher banner = open("g7", "type1", null);
        assertEquals("https://mpromotion.adpromo.example/type1/index/gameid/g7/market/google", lastUrl(banner));
        // Per URL, only https pages on the promotion host are expected to load in place; the same
        // host over plain http and other web addresses leave through ACTION_VIEW, and a mailto
        // address returns false without changing the page.
        WebViewClient client = shadowOf(banner.YdBanner).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(banner.YdBanner, "https://mpromotion.adpromo.example/event/3"));
        assertEquals("https://mpromotion.adpromo.example/event/3", lastUrl(banner));
        assertTrue(client.shouldOverrideUrlLoading(banner.YdBanner, "https://store.example/app"));
        Intent outside = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://store.example/app", outside.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(banner.YdBanner, "mailto:help@adpromo.example"));
        assertEquals("https://mpromotion.adpromo.example/event/3", lastUrl(banner));
        assertTrue(client.shouldOverrideUrlLoading(banner.YdBanner, "http://mpromotion.adpromo.example/event/4"));
        assertEquals("http://mpromotion.adpromo.example/event/4", shadowOf(banner).getNextStartedActivity().getDataString());
        assertEquals("https://mpromotion.adpromo.example/event/3", lastUrl(banner));
        // A null gameid is expected to load the site's home page instead.
        assertEquals("https://www.adpromo.example", lastUrl(open(null, "type1", null)));
    }

    @Test
    public void backGoesBackThenClosesAndThePageCanClose() {
        WebviewLauncher banner = open("g7", "type1", null);
        // With history, the back key goes back once and the banner stays open; without history, it
        // finishes with 1004.
        shadowOf(banner.YdBanner).setCanGoBack(true);
        banner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(banner.YdBanner).getGoBackInvocations());
        assertFalse(banner.isFinishing());

        shadowOf(banner.YdBanner).setCanGoBack(false);
        banner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed(banner);

        WebviewLauncher other = open("g7", "type2", null);
        // closeBannerView is expected to give the same result as the back key.
        other.closeBannerView();
        assertClosed(other);
    }

    @Test
    public void fullViewHidesForTheDayWhenTheBoxIsChecked() {
        WebviewLauncher banner = open("g7", "type1", "y");
        // apptype y adds a fullview segment, and gameid dmb is expected on a different host.
        assertEquals("https://mpromotion.adpromo.example/type1/index/gameid/g7/market/google/fullview/y", lastUrl(banner));
        assertEquals("https://t-mpromotion.adpromo.example/type2/index/gameid/dmb/market/google/fullview/y",
                lastUrl(open("dmb", "type2", "y")));
        assertEquals("https://www.adpromo.example", lastUrl(open(null, "type1", "y")));

        // One click checks the box, after which a new fullview banner and even a type2 banner are
        // expected to close at once; a second click unchecks it and banners stay open again.
        banner.ncucuLogo.performClick();
        assertClosed(open("g7", "type1", "y"));
        assertClosed(open("g7", "type2", null));

        banner.ncucuLogo.performClick();
        WebviewLauncher again = open("g7", "type1", "y");
        assertFalse(again.isFinishing());
        // exBtn also closes with 1004.
        again.exBtn.performClick();
        assertClosed(again);
    }

    /**
     * Writes count PNG files into the app files dir and one storage row per file, holding index i,
     * the encoded file name, an encoded link and a fixed date.
     */
    private static void storeBanners(int count) throws Exception {
        WebviewStorage storage = WebviewStorage.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < count; i++) {
            // The space makes the encoded and raw names differ, so an image only shows if the
            // banner decodes the stored name before opening the file.
            String file = "banner " + i + ".png";
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(BANNER_COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put("_idx", String.valueOf(i));
            row.put("_imgurl", Uri.encode(file));
            row.put("_link", Uri.encode("https://shop.example/banner/" + i));
            row.put("_date", "0000-00-00");
            storage.getWritableDatabase().insert("webview_storage_table", null, row);
        }
    }

    private static int shown(WebviewLauncher banner) {
        // Reads the top-left pixel of the image view's bitmap, which names the banner by its solid
        // colour.
        return ((BitmapDrawable) banner.YdBanner3.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void imageBannersShowInTurnAndHideForTheDay() throws Exception {
        storeBanners(3);
        // Row order decides what shows first, so index 0 shows red.
        WebviewLauncher banner = open("g7", "type3", null);
        assertEquals(Color.RED, shown(banner));

        // With the box checked, closing moves on to the next banner and the closed one is expected
        // to stay hidden for the day, so reopening starts at green.
        banner.ncucuLogo.setChecked(true);
        banner.closeBtn.performClick();
        assertEquals(Color.GREEN, shown(banner));
        banner.YdBanner3.performClick();
        assertEquals("https://shop.example/banner/1", shadowOf(banner).getNextStartedActivity().getDataString());

        WebviewLauncher reopened = open("g7", "type3", null);
        assertEquals(Color.GREEN, shown(reopened));
        // AllBtn is expected to restart from the first banner, hidden ones included; each close
        // then steps on, and closing the last one finishes the activity.
        reopened.AllBtn.performClick();
        assertEquals(Color.RED, shown(reopened));
        reopened.closeBtn.performClick();
        reopened.closeBtn.performClick();
        assertEquals(Color.BLUE, shown(reopened));
        reopened.closeBtn.performClick();
        assertClosed(reopened);
    }

    @Test
    public void imageBannerWithNothingStoredClosesAtOnce() {
        // With no stored rows the banner is expected to finish with 1004 straight away.
        assertClosed(open("g7", "type3", null));
    }

    @Test
    public void imageBannerStoredWithoutItsFileOrLinkStaysOpen() {
        // An activity that is never launched serves only as access to storage; its row names an
        // image that has no file and has no link, and clicking it must not close the banner.
        Robolectric.buildActivity(WebviewLauncher.class).get().setItem("0", "gone.png");
        WebviewLauncher banner = open("g7", "type3", null);

        banner.YdBanner3.performClick();
        assertFalse(banner.isFinishing());
    }

    @Test
    public void storageKeepsRowsByIndex() {
        // setItem replaces the name when an index repeats, new rows get a default date, and the
        // link stays null until it is set.
        WebviewLauncher banner = Robolectric.buildActivity(WebviewLauncher.class).get();

        banner.setItem("0", "a.png");
        banner.setItem("1", "b.png");
        banner.setItem("0", "c.png");
        banner.setDate("1", "2026-12-12");
        assertEquals("c.png", banner.getItem("0"));
        assertEquals("0000-00-00", banner.getDate("0"));
        assertEquals("2026-12-12", banner.getDate("1"));
        assertNull(banner.getItemLink("0"));
        // Only two distinct indexes were written, so the replaced row counts once; clear later
        // removes every row.
        assertEquals(2, banner.getDataCount());

        banner.removeItem("0");
        assertNull(banner.getItem("0"));
        banner.clear();
        assertEquals(0, banner.getDataCount());
    }

    @Test
    public void photoUploadHandsThePickedImageOrNull() throws Exception {
        WebviewLauncher banner = open("g7", "type1", null);
        List<Uri> received = new ArrayList<>();
        ValueCallback<Uri> page = received::add;

        // The chooser dialog lists the camera at item 0 and the gallery at item 1; the positive
        // button confirms the choice, and the negative button cancels so the page receives null.
        shadowOf(banner.YdBanner).getWebChromeClient().openFileChooser(page, "image/*", "");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(banner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI is expected to reach the page as is.
        shadowOf(banner).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        shadowOf(banner.YdBanner).getWebChromeClient().openFileChooser(page, "image/*", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(banner.YdBanner).getWebChromeClient().openFileChooser(page, "image/*", "");
        chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(banner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, and creating its parent directory
        // lets the cropped bitmap be saved there.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(photo.getPath()).getParentFile().mkdirs();
        // With a crop activity available, the camera result starts a crop whose returned bitmap is
        // written to the photo file before the page receives the photo URI.
        shadowOf(banner).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(banner).getNextStartedActivityForResult();
        Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        shadowOf(banner).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        assertEquals(picked, received.get(0));
        assertNull(received.get(1));
        assertEquals(photo, received.get(2));
        assertTrue(new File(photo.getPath()).length() > 0);
    }

    @Test
    public void cameraPhotoReachesThePageWithoutCropOrSavedFile() {
        WebviewLauncher banner = open("g7", "type1", null);
        List<Uri> received = new ArrayList<>();
        // Runs once with activity checking on, so no crop activity resolves, and once with it off;
        // both paths must hand the camera's output URI to the page.
        for (boolean cropApp : new boolean[] { false, true }) {
            shadowOf(banner.YdBanner).getWebChromeClient().openFileChooser(received::add, "image/*", "");
            // Confirming without picking an item selects the camera.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult camera = shadowOf(banner).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!cropApp);
            shadowOf(banner).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Restores unchecked starts so that the next round's launches are not refused.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            if (cropApp) {
                ShadowActivity.IntentForResult crop = shadowOf(banner).getNextStartedActivityForResult();
                Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
                shadowOf(banner).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            }
            assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), received.get(received.size() - 1));
        }
    }
}
