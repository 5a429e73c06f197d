package com.zaltabex.official.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zaltabex.official.myempire.MyEmpireActivity;

public class GameJPushReceiver extends BroadcastReceiver {
    /**
     * Set by MyEmpireActivity while the game is running.
     */
    public static boolean isInitialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An opened notification starts the game when it is not running yet.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) && !isInitialized) {
            Intent start = new Intent(context, MyEmpireActivity.class);
            // A receiver's context is not an activity, and starting an activity from such a
            // context without this flag throws.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
