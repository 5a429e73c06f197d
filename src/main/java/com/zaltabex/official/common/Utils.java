package com.zaltabex.official.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The bridge between the game and Java: the game posts "command;arg1;arg2..." messages through
 * sendMessage, and the native methods below are implemented by the game.
 */
public class Utils {
    /**
     * Set by initialize to the activity; anything that reads it, such as showToast, needs
     * initialize to have run.
     */
    public static Context context;
    private static Activity activity;
    private static Handler handler;

    public static void initialize(Activity activity, Handler handler) {
        Utils.activity = activity;
        Utils.context = activity;
        Utils.handler = handler;
    }

    /**
     * Called by the game, from any thread; the message is handled on the handler's thread.
     */
    public static void sendMessage(String message) {
        // Before initialize the handler is null and this throws NullPointerException; every
        // message goes as what 0 with the string in obj.
        handler.obtainMessage(0, message).sendToTarget();
    }

    /**
     * Returns the application meta-data value of that name, or null when it is absent.
     */
    public static String getMetaValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // getString also gives null for a value that is not a string, such as meta-data
            // written as a number.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Shows the string resource of that name.
     */
    public static void showToast(String name) {
        // An unknown name gives id 0, and makeText then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

    public static void exit() {
        activity.finish();
    }

    /**
     * Unpacks every entry of zipFile under folderPath, keeping the folders inside the archive.
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        ZipFile zf = new ZipFile(zipFile);
        try {
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may hold a file without entries for its folders, as
                // "res/ui/newest.txt" alone, so the parents are made here.
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    // read gives -1 at the end of the entry, which ends the copy.
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    public static native void enableAutoAbort();
    public static native void disableAutoAbort();
    public static native void showConnectingLayer();
    public static native void hideConnectingLayer();
    public static native void returnToStartLayer();
    public static native void verifyFacebookSuccess(String userId);
    public static native void bindFacebookId(String userId);
    public static native void shareSuccess();
    public static native void unzipSuccess();
    public static native void setInviteeInfo(String serverId, String userId);
}
