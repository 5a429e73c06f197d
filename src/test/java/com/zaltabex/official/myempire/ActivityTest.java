/*
 * Drives MyEmpireActivity through GameTestBase: start builds and sets up the activity, send posts
 * a game message and runs the main looper, and nativeCalls reads the calls logged for the game.
 * Each test checks one effect of starting, destroying or messaging the activity, or of the
 * broadcasts and intents around it, with process-wide state reset before each by the base class.
 */
package com.zaltabex.official.myempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.iap.util.IabUtils;
import com.zaltabex.official.common.Const;
import com.zaltabex.official.common.GameJPushReceiver;
import com.zaltabex.official.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ActivityTest extends GameTestBase {
    private static final String PACKAGE = "com.zaltabex.official.myempire";

    @Test
    public void startShowsTheGameViewWithItsGlConfig() {
        start();
        // The first child of the content frame is the view the activity installed.
        Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        // The EGL chooser's sizes are private, so they are read by reflection, in the same order
        // as the names array; the expected "[5, 6, 5, 0, 16, 8]" is red 5, green 6, blue 5, alpha
        // 0, depth 16, stencil 8.
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        int[] sizes = new int[6];
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < names.length; i++)
            sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
        assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(sizes));
        // Starting also has to hand the activity to Utils and set the push receiver's flag, which
        // the base class reset to false.
        assertSame(activity, Utils.context);
        assertTrue(GameJPushReceiver.isInitialized);
    }

    @Test
    public void destroyExitsDisposesBillingAndMarksThePushReceiverUninitialized() {
        // Play services are installed so billing is set up; a null helper after destroy then shows
        // it was disposed.
        install("com.google.android.gms");
        start();
        // The lifecycle is walked in order, as the system would, before destroy.
        controller.pause().stop().destroy();
        assertTrue(activity.isFinishing());
        assertNull(IabUtils.getHelper());
        assertFalse(GameJPushReceiver.isInitialized);
    }

    @Test
    public void constAnswersLanguageFromLocaleAndVersionFromManifest() {
        // No activity is started here, so Utils.context is pointed at the application by hand.
        Utils.context = RuntimeEnvironment.getApplication();
        // Each qualifier change alters the locale; zh-rTW and zh-rCN share a language and differ
        // only in region, so both are checked.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals(Const.LANGUAGE_TW, Const.getLanguage());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals(Const.LANGUAGE_CN, Const.getLanguage());
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals(Const.LANGUAGE_EN, Const.getLanguage());
        assertEquals(12, Const.getVersionCode());
        assertEquals("1.2", Const.getVersionName());
        assertEquals(Const.LOGIN_TYPE_NORMAL, Const.getLoginType());
    }

    @Test
    public void openedNotificationStartsTheGameOnlyWhileItIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has started the game yet and isInitialized is false, so the receiver must launch
        // MyEmpireActivity itself.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(PACKAGE);
        app.sendBroadcast(opened);
        // The broadcast is delivered on the main looper, so it only arrives once the looper idles.
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyEmpireActivity.class.getName(), started.getComponent().getClassName());

        start();
        // Clears the activities queued so far, so only a start caused by the second broadcast
        // could be seen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(opened);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forumUrlOpensTheBrowser() {
        start();
        // The message is "command;argument", and the URL itself holds no semicolon.
        send("forum_url;https://example.com/forum");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/forum"), view.getData());
    }

    @Test
    public void requestExitFinishesTheActivity() {
        start();
        send("request_exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unzipObbUnpacksTheNewestExpansionWithinRangeAndAlwaysReportsSuccess() throws IOException {
        // Expansion files are looked up in Android/obb/<package> under external storage.
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE);
        obbDir.mkdirs();
        // With the version code of 12 checked in another test, version 13 is passed over and 11,
        // the newest left, is unpacked; 10 is not.
        obb(obbDir, 13, "too_new.txt");
        obb(obbDir, 11, "res/ui/newest.txt");
        obb(obbDir, 10, "older.txt");
        start();
        send("unzip_obb;9");
        File files = activity.getFilesDir();
        // The entry's folder path is kept under the files directory.
        assertTrue(new File(files, "res/ui/newest.txt").isFile());
        assertFalse(new File(files, "older.txt").exists());
        assertFalse(new File(files, "too_new.txt").exists());
        // An exact list, so starting the activity must log no native call of its own.
        assertEquals(Arrays.asList("unzipSuccess()"), nativeCalls());

        // A second request still ends in unzipSuccess, whatever it unpacks.
        send("unzip_obb;11");
        assertEquals(Arrays.asList("unzipSuccess()", "unzipSuccess()"), nativeCalls());
    }

    private static void obb(File dir, int version, String entry) throws IOException {
        // Each archive is named main.<version>.<package>.obb and holds one entry whose bytes are
        // its own name.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main." + version + "." + PACKAGE + ".obb")));
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(entry.getBytes("UTF-8"));
        zip.close();
    }

    @Test
    public void inboundAppLinkHandsTheInviteeToTheGame() {
        // server_id=3 and user_id=42 from the link's query must reach the game as
        // setInviteeInfo(3,42).
        start(appLink("https://example.com/invite?server_id=3&user_id=42"));
        assertTrue(nativeCalls().contains("setInviteeInfo(3,42)"));
    }

    @Test
    public void appLinkWithoutUserIdHandsNothingOn() {
        // Without user_id no invitee is handed on, not even the server id.
        start(appLink("https://example.com/invite?server_id=3"));
        assertFalse(nativeCalls().toString().contains("setInviteeInfo"));
    }

    private static Intent appLink(String targetUrl) {
        Bundle data = new Bundle();
        data.putString("target_url", targetUrl);
        // The link's target URL travels in an "al_applink_data" bundle under "target_url".
        return new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", data);
    }
}
