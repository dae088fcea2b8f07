/*
 * Exercises the MainActivity methods the game calls, under Robolectric, and reads each answer from
 * the Unity log through UnityLog. Activities are brought to the resumed state before any call.
 * Packages are added through the shadow package manager, and network, clipboard, telephony and
 * settings state are set through shadows or system APIs before the calls that read them. Several
 * tests also check that a call sends nothing at all, by counting answers.
 */
package jp.Fenrano.ChronoDragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.SnowPopcorn.Manager.NetCheckManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch(Intent intent) {
        // setup carries the activity through create, start and resume before the test uses it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void install(MainActivity activity, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is returned by the package manager as the app label, which the cheat
        // check and the app list are expected to report.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void startResumesAndKeepsTheScreenOn() {
        MainActivity activity = launch(null);

        assertTrue(activity.isResumed());
        int flags = activity.getWindow().getAttributes().flags;
        // Masks out all other window flags so that only the keep-screen-on bit is compared.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void setClipBoardPutsTheTextOnTheClipboard() {
        MainActivity activity = launch(null);

        activity.SetClipBoard("coupon-42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("coupon-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void signInReturnSendsTheTokensAndBlanksForMissingOnes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // newIntent delivers each URI to the running activity; only the game's own scheme with the
        // misp host is expected to send tokens, and a missing id_token or token_type goes out as
        // an empty string.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("chronodragon://misp?access_token=at1&id_token=it2&token_type=Bearer")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("chronodragon://misp?access_token=at3")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://misp?access_token=x")));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));

        // The foreign scheme and the main intent add nothing, so each list holds exactly two
        // answers.
        assertEquals(Arrays.asList("at1", "at3"), UnityLog.messages("ReceiverForNative", "Recv_MISP_AccessToken"));
        assertEquals(Arrays.asList("it2", ""), UnityLog.messages("ReceiverForNative", "Recv_MISP_IDToken"));
        assertEquals(Arrays.asList("Bearer", ""), UnityLog.messages("ReceiverForNative", "Recv_MISP_Code"));
    }

    @Test
    public void checkCheatNamesAnInstalledToolOrSendsBlank() {
        MainActivity activity = launch(null);

        // With no listed tool installed the answer is blank; after the package is installed, its
        // label is expected back.
        activity.CheckCheat("_InitScene", "RecvCheat");
        install(activity, "com.x0.strai.frep", "FRep");
        activity.CheckCheat("_InitScene", "RecvCheat");

        assertEquals(Arrays.asList("", "FRep"), UnityLog.messages("_InitScene", "RecvCheat"));
    }

    @Test
    public void printAppListLogsEachInstalledApp() {
        MainActivity activity = launch(null);
        install(activity, "com.example.notes", "Notes");

        activity.PrintAppList();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintAppList")) {
            // Name and package are expected in one message with no separator between them.
            logged |= item.msg.equals("Name : Notes" + "packageName : com.example.notes");
        }
        assertTrue(logged);
    }

    @Test
    public void netCheckReportsConnectivityUntilDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The receiver must be registered before any broadcast; each broadcast reads the active
        // network at delivery time, so null gives false and a connected Wi-Fi network gives true.
        activity.NetCheck_Init();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the network state is
        // changed again.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("false", "true"), UnityLog.messages("ReceiverForNative", "Recv_NetCheck"));

        // After destroy, no NetCheckManager may still be registered with the application.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            assertTrue(!(receiver instanceof NetCheckManager));
        }
        // Destroying an activity on which NetCheck_Init was never called must not throw.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void getExecArgsInfoSendsTheLaunchUriValue() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chronodragon://open?shop=gem_pack")));

        // A key that is absent from the launch URI gives an empty answer, while an activity
        // launched without a data URI is expected to send nothing, so three calls give two
        // answers.
        activity.GetExecArgsInfo("Shop", "RecvArgs", "shop");
        activity.GetExecArgsInfo("Shop", "RecvArgs", "event");
        launch(null).GetExecArgsInfo("Shop", "RecvArgs", "shop");

        assertEquals(Arrays.asList("gem_pack", ""), UnityLog.messages("Shop", "RecvArgs"));
    }

    @Test
    public void getNetworkOperationNameSendsTheOperator() {
        MainActivity activity = launch(null);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony service hands this operator name back to the activity.
        shadowOf(tm).setNetworkOperatorName("Example Telecom");

        activity.GetNetworkOperationName("_InitScene", "RecvOperator");

        assertEquals(Collections.singletonList("Example Telecom"), UnityLog.messages("_InitScene", "RecvOperator"));
    }

    @Test
    public void getUuidIsAStableMd5PerDevice() {
        MainActivity activity = launch(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");

        // The same ANDROID_ID twice must give the same value of 32 lowercase hex digits, the
        // length of an MD5 digest, and a different ID must give a different value.
        activity.GetUUID("_InitScene", "RecvUUID");
        activity.GetUUID("_InitScene", "RecvUUID");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-two");
        activity.GetUUID("_InitScene", "RecvUUID");

        List<String> ids = UnityLog.messages("_InitScene", "RecvUUID");
        assertTrue(ids.get(0).matches("[0-9a-f]{32}"));
        assertEquals(ids.get(0), ids.get(1));
        assertNotEquals(ids.get(0), ids.get(2));
    }

    @Test
    public void toJavaRelaysToUnityFunctions() {
        // ToJava is expected to forward its text unchanged to UnityFunctions.ToUnity.
        launch(null).ToJava("hello unity");

        assertEquals(Collections.singletonList("hello unity"), UnityLog.messages("UnityFunctions", "ToUnity"));
    }
}
