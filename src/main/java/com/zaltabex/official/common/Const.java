/*
 * Holds shared integer codes plus helpers that read the device locale and package version through
 * Utils.context, which must be set before any helper is called. getLoginType always returns
 * LOGIN_TYPE_NORMAL. getLanguage can return only three codes: TW, CN or EN. The version helpers
 * fall back to 0 and "1.0" when the package lookup throws NameNotFoundException.
 */
package com.zaltabex.official.common;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Locale;

public class Const {
    /**
     * Login type codes; this class itself only ever hands out LOGIN_TYPE_NORMAL.
     */
    final public static int LOGIN_TYPE_NORMAL = 0;
    final public static int LOGIN_TYPE_AMAZON = 1;
    final public static int LOGIN_TYPE_360 = 2;
    final public static int LOGIN_TYPE_91 = 3;
    final public static int LOGIN_TYPE_MOBAGE = 4;
    final public static int LOGIN_TYPE_BAIDU = 5;
    final public static int LOGIN_TYPE_MM = 6;
    final public static int LOGIN_TYPE_GFAN = 7;
    final public static int LOGIN_TYPE_UC = 8;
    final public static int LOGIN_TYPE_MI = 9;
    final public static int LOGIN_TYPE_DK = 10;
    final public static int LOGIN_TYPE_TB = 11;
    final public static int LOGIN_TYPE_QQ = 12;
    final public static int LOGIN_TYPE_EGAME = 13;
    final public static int LOGIN_TYPE_WDJ = 14;

    public static int getLoginType()
    {
        return LOGIN_TYPE_NORMAL;
    }

    /**
     * Platform codes.
     */
    final public static int PLATFORM_WIN32 = 0;
    final public static int PLATFORM_ANDROID = 1;
    final public static int PLATFORM_IOS = 2;

    /**
     * Language codes; only CN, TW and EN are produced by getLanguage.
     */
    final public static int LANGUAGE_CN = 0;
    final public static int LANGUAGE_TW = 1;
    final public static int LANGUAGE_EN = 2;
    final public static int LANGUAGE_RU = 3;
    final public static int LANGUAGE_JA = 4;
    final public static int LANGUAGE_KO = 5;
    final public static int LANGUAGE_DE = 6;
    final public static int LANGUAGE_ES = 7;
    final public static int LANGUAGE_FR = 8;
    final public static int LANGUAGE_IT = 9;
    final public static int LANGUAGE_TL = 10;
    final public static int LANGUAGE_BM = 11;
    final public static int LANGUAGE_VI = 12;

    /**
     * Only "zh" is split by country. For example, zh_TW gives LANGUAGE_TW (1), zh_HK gives
     * LANGUAGE_CN (0), and ja_JP gives LANGUAGE_EN (2). Language and country are logged at error
     * level on each call.
     */
    public static int getLanguage()
    {
        Locale lc = Utils.context.getResources().getConfiguration().locale;
        Log.e("fuck", lc.getLanguage());
        Log.e("fuck", lc.getCountry());
        if (lc.getLanguage().compareTo("zh") == 0)
        {
            if (lc.getCountry().compareTo("TW") == 0)
            {
                return LANGUAGE_TW;
            }
            else
            {
                return LANGUAGE_CN;
            }
        }
        else
        {
            return LANGUAGE_EN;
        }
    }

    public static int getVersionCode()
    {
        // Stays 0 if the package lookup throws.
        int code = 0;
        try
        {
            code = Utils.context.getPackageManager().getPackageInfo(Utils.context.getPackageName(), 0 ).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        return code;
    }

    public static String getVersionName()
    {
        // Stays "1.0" if the package lookup throws.
        String name = "1.0";
        try
        {
            name = Utils.context.getPackageManager().getPackageInfo(Utils.context.getPackageName(), 0 ).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return name;
    }
}
