/*
 * Main cocos2d-x activity that hosts the game. On creation it loads the native library and sets up
 * Utils with mainHandler, billing, Facebook and JPush, and it reads invite parameters from app
 * links. mainHandler takes messages whose obj is a semicolon-separated command string and acts on
 * the first field. Lifecycle calls are forwarded to FBUtils, JPush and IabUtils. Activity results
 * go to the billing helper first and then to Facebook.
 */
package com.zaltabex.official.myempire;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import bolts.AppLinks;

import cn.jpush.android.api.JPushInterface;

import com.zaltabex.facebook.FBUtils;
import com.zaltabex.official.common.Const;
import com.zaltabex.official.common.GameJPushReceiver;
import com.zaltabex.official.common.Utils;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.iap.util.IabUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.go3k.utilities.ZYWebView;

public class MyEmpireActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; the handler dereferences it, so commands handled before onCreate would
	 * throw.
	 */
	public static MyEmpireActivity mainActivity;
    /**
     * Query parameters from an app link; they are passed to Utils only when both are non-null.
     */
    public static String inviteeServerId, inviteeUserId;

	static
	{
        // Loads the native game library when the class is first loaded, before any instance
        // exists.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    static Handler mainHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // String.split drops trailing empty fields, so "verify_facebook_id;" yields a single
            // element, and commands that index later fields need them present.
            String[] params = ((String)msg.obj).split(";");
            if (params[0].compareTo("forum_url") == 0) {
                Uri url = Uri.parse(params[1]);
                Intent it = new Intent(Intent.ACTION_VIEW,url);
                mainActivity.startActivity(it);
            }
            else if (params[0].compareTo("facebook") == 0) {
            	Utils.showToast("start_facebook_share");
            	// Fields 1 to 3 are the description, image URL and link URL, and the share title
            	// is the app name.
            	FBUtils.performPublish(mainActivity.getResources().getString(R.string.app_name), params[1], params[2], params[3]);
            }
            else if (params[0].compareTo("weixin") == 0) {
            }
            else if (params[0].compareTo("request_exit") == 0) {
            	Utils.exit();
            }
            else if (params[0].compareTo("pay") == 0) {
            	Utils.disableAutoAbort();
                // Field 3 is the developer payload, and its fourth underscore field is parsed and
                // offset by 100 to form the SKU id. For example, payload "a_b_c_5" gives SKU
                // "105", prefixed with the package name and a dot. The command needs at least five
                // fields.
                String dev_load = params[3];
                String pay_url = params[4];
                String sku_id = params[3].split("_")[3];
                sku_id = String.valueOf(Integer.parseInt(sku_id) + 100);
                String sku_prefix = mainActivity.getApplication().getPackageName() + ".";
                IabUtils.buy(sku_id, sku_prefix, dev_load, pay_url);
            }
            else if (params[0].compareTo("consume") == 0) {
                // Consumption runs only when a post URL is supplied.
                if (params.length >= 2) {
                    String post_url = params[1];
                    IabUtils.consumeAll(post_url);
                }
            }
            else if (params[0].compareTo("logout") == 0) {
            	// Only a "1" flag also logs out of Facebook; both cases return to the start layer.
            	if (params[1].compareTo("1") == 0)
            	{
            		FBUtils.logout();
            	}
                Utils.returnToStartLayer();
            }
            else if (params[0].compareTo("show_ad") == 0) {
            }
            else if (params[0].compareTo("invite") == 0) {
                String link = params[1];
                String image = params[2];
                // Nothing happens when the invite dialog cannot be shown.
                if(AppInviteDialog.canShow())
                {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(link)
                            .setPreviewImageUrl(image)
                            .build();
                    AppInviteDialog.show(mainActivity, content);
                }
            }
            else if (params[0].compareTo("verify_facebook_id") == 0) {
            	// A missing id becomes "", which verifyFacebookId treats as accepting any account.
            	FBUtils.verifyFacebookId((params.length >= 2)?params[1]:"");
            }
            else if (params[0].compareTo("request_bind_facebook_id") == 0) {
            	FBUtils.bindFacebookId();
            }
            else if (params[0].compareTo("unzip_obb") == 0) {
                // Walks expansion files from the installed version code down to just above
                // res_version and unzips the newest one that exists. For example, res_version 3
                // with version code 5 checks main.5 then main.4, never main.3. A zip error prints
                // and moves on to an older file, and unzipSuccess is reported in every case.
                int res_version = Integer.parseInt(params[1]);
                int ac_version = Const.getVersionCode();

                for(int i = ac_version; i > res_version; i--) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + mainActivity.getPackageName() + "/main." + i + "." + mainActivity.getPackageName() + ".obb");
                    try {
                        if(file.exists())
                        {
                            Utils.upZipFile(file, mainActivity.getFilesDir().getAbsolutePath() + "/");
                            break;
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Utils.unzipSuccess();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Relaxes the thread policy before super.onCreate so main-thread disk and network work,
        // such as the handler's unzipping, is allowed and only logged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().penaltyLog().build());
        super.onCreate(savedInstanceState);
        mainActivity = this;
		try
		{
			Utils.initialize(this, mainHandler);
			IabUtils.init(mainActivity);
            FacebookSdk.sdkInitialize(getApplicationContext());

            // An inbound link supplies the invite ids directly. Otherwise deferred link data is
            // fetched and fills them asynchronously, so the check below sees them only if that
            // callback has already run.
            boolean deferredFetchStarted = false;
            Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
            if (targetUrl != null) {
                inviteeServerId = targetUrl.getQueryParameter("server_id");
                inviteeUserId = targetUrl.getQueryParameter("user_id");
                Log.e("Activity", "App Link Target URL: " + targetUrl.toString());
            } else {
                AppLinkData.fetchDeferredAppLinkData(this,
                        new AppLinkData.CompletionHandler() {
                            @Override
                            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                                    Uri targetUrl = appLinkData.getTargetUri();
                                    inviteeServerId = targetUrl.getQueryParameter("server_id");
                                    inviteeUserId = targetUrl.getQueryParameter("user_id");
                                    Log.e("Activity", "App Link Target URL: " + targetUrl.toString());
                                }

                            }
                        }
                );
                deferredFetchStarted = true;
            }

            // With an inbound link present, deferred data is still fetched, but the result is
            // ignored.
            if (!deferredFetchStarted) {
                AppLinkData.fetchDeferredAppLinkData(this,
                        new AppLinkData.CompletionHandler() {
                            @Override
                            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                            }
                        }
                );
            }

            FBUtils.init(mainActivity);

			JPushInterface.setDebugMode(false);
			// Set before JPush starts and cleared in onDestroy.
			GameJPushReceiver.isInitialized = true;
			JPushInterface.init(this);

            if (inviteeServerId != null && inviteeUserId != null)
            {
                Log.e("inviteeServerId", inviteeServerId);
                Log.e("inviteeUserId", inviteeUserId);
                Utils.setInviteeInfo(inviteeServerId, inviteeUserId);
            }
			ZYWebView.setActivity(this);
        } 
		catch (Exception e)
        {
            // Any setup failure is printed, and the rest of setup after the failing step is
            // skipped.
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without Play services, the billing helper is bypassed. Otherwise it sees the result
        // first, and only results it does not consume reach super and Facebook.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
          super.onActivityResult(requestCode, resultCode, data);
          FBUtils.handleActivityResult(requestCode, resultCode, data);
          return;
        }
        if(IabUtils.getHelper() == null
                || !IabUtils.getHelper().handleActivityResult(requestCode, resultCode, data))
        {
	          super.onActivityResult(requestCode, resultCode, data);
	          FBUtils.handleActivityResult(requestCode, resultCode, data);
        }
      }
    
    @Override
	protected void onStart() 
    {
    	super.onStart();
	}
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        FBUtils.onResume();
        JPushInterface.onResume(this);
    }
       
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        FBUtils.onPause();
        JPushInterface.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Utils.exit runs before super.onDestroy, and billing is disposed and the JPush flag
        // cleared afterwards.
        Utils.exit();
        super.onDestroy();
        IabUtils.dispose();
        FBUtils.onDestroy();
    	GameJPushReceiver.isInitialized = false;
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
}
