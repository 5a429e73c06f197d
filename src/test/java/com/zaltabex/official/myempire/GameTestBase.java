package com.zaltabex.official.myempire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.iap.util.IabUtils;
import com.zaltabex.official.common.GameJPushReceiver;
import com.zaltabex.official.common.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game activity and plays the game's side: messages in, native calls out. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    ActivityController<MyEmpireActivity> controller;
    MyEmpireActivity activity;

    /** The process-wide state that one test leaves behind in the shared sandbox. */
    @Before
    public void resetProcessState() {
        // Private static flag of IabUtils, set by reflection; statics outlive a test in the shared
        // sandbox.
        ReflectionHelpers.setStaticField(IabUtils.class, "isInit", false);
        AccessToken.setCurrentAccessToken(null);
        MyEmpireActivity.inviteeServerId = null;
        MyEmpireActivity.inviteeUserId = null;
        // Push tests expect the game not to be running at first.
        GameJPushReceiver.isInitialized = false;
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Lets getPackageInfo find the package; tests use it to mark Play services or the Facebook
        // app as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    MyEmpireActivity start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MyEmpireActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    MyEmpireActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** What the game does: posts a message, then the main looper runs. */
    static void send(String message) {
        // Needs a started activity, which gives Utils its handler.
        Utils.sendMessage(message);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls into the game so far, as the native stand-in logs them, e.g. "bindFacebookId(42)". */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<String>();
        // The list covers the whole test, so tests check its tail or use contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp"))
            calls.add(item.msg);
        return calls;
    }

    /** Takes the next intent started for a result and answers it. */
    ShadowActivity.IntentForResult reply(int resultCode, Intent data) {
        // Null when nothing was started for a result, which makes the next line throw.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        return request;
    }

    static Intent loginAs(String userId) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId);
    }

    static final int OK = Activity.RESULT_OK;
    static final int CANCELED = Activity.RESULT_CANCELED;
}
