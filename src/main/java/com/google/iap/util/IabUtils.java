/*
 * Wraps an in-app billing helper in static state that every call shares. init checks for Play
 * Services, builds the helper with a public key read from app metadata, and sets isInit once setup
 * succeeds. buy starts a purchase flow, and when it finishes it calls consumeAll. consumeAll
 * queries the inventory, posts each purchase token and SKU to the server at payUrl, and consumes a
 * purchase only when the server replies exactly "ok". pendingTokenList tracks unresolved tokens so
 * the connecting layer is hidden when the last one resolves.
 */
package com.google.iap.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.zaltabex.official.common.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class IabUtils
{
	static IabHelper helper = null;
	static Activity activity = null;
	/**
	 * Tokens of purchases not yet resolved. Every access is synchronized on the list itself,
	 * because both the consume callback and the reporting loop change it.
	 */
	static ArrayList<String> pendingTokenList = new ArrayList<String>();
	/**
	 * Set only by the asynchronous setup callback, so buy and consumeAll do nothing useful until
	 * setup has reported success.
	 */
	private static boolean isInit = false;
	/**
	 * Server base URL. Both buy and consumeAll overwrite it, and the report loop reads it when
	 * building the "/iab.php?" address.
	 */
	static String payUrl = "";
	
	public static void init( Activity activity )
	{
		// Returning here leaves helper and isInit untouched, so later calls show the unavailable
		// toast or simply return.
		if ( GooglePlayServicesUtil.isGooglePlayServicesAvailable( activity ) != ConnectionResult.SUCCESS )
			return;
		IabUtils.activity = activity;
		helper = new IabHelper( activity, Utils.getMetaValue(activity, "iab_public_key") );
		helper.startSetup( new IabHelper.OnIabSetupFinishedListener()
		{
		     public void onIabSetupFinished( IabResult result )
		     {
		    	 if ( !result.isSuccess() )
		    	 {
		    		 Utils.showToast( "google_iab_not_available" );
		    	 	 isInit = false;
		    	 }
		    	 else
		    	 {
		    		 isInit = true;
		    	 }
		     }
		 } );
	}
	
	/**
	 * productId is appended to productPrefix to form the SKU and is also parsed as the int request
	 * code. For example, prefix "coins_" and id "100" buy "coins_100" with code 100, and a
	 * non-numeric id throws NumberFormatException.
	 */
	public static void buy( String productId, String productPrefix, String payLoad, String payUrl )
	{
		if ( !isInit )
		{
			Utils.showToast( "google_iab_not_available" );
			return;
		}
		
		// callback for when a purchase is finished
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
		    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		    {
		    	// Whatever the result, consumeAll runs, so every owned item, including a
		    	// just-bought one, is reported and consumed.
		    	Utils.enableAutoAbort();
		    	consumeAll( IabUtils.payUrl );
		        if ( result.isFailure() ) 
		        {
		            Toast.makeText( IabUtils.activity, "Error purchasing: " + result, Toast.LENGTH_LONG ).show();
		        }
		    }
		};
		
		// Stored before the flow starts so that the finish callback's consumeAll call reads this
		// URL.
		IabUtils.payUrl = payUrl;
		
		Log.e( "IAB", "Purchasing " + productPrefix + productId );
		helper.launchPurchaseFlow( activity, productPrefix + productId, Integer.parseInt( productId ), mPurchaseFinishedListener, payLoad );
	}
	
	public static void consumeAll( final String payUrl )
	{
		if ( !isInit )
		     return;
		
		IabUtils.payUrl = payUrl;
		
        // Query the purchased items in user's account
		IabHelper.QueryInventoryFinishedListener  mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{
		    public void onQueryInventoryFinished( IabResult result, Inventory inventory )
		    {
		        if( result.isFailure() )
		        {
		            return;
		        }
		        
		        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
		    	{
		            public void onConsumeFinished( Purchase purchase, IabResult result )
		            {
		            	// Drops the finished token. The break ends the for-each loop right after
		            	// the removal, since continuing to iterate a modified ArrayList would
		            	// throw ConcurrentModificationException.
		            	synchronized( pendingTokenList )
		            	{
			            	for ( String token : pendingTokenList )
			            	{
			            		if ( token.compareTo( purchase.mToken ) == 0 )
			            		{
			            			pendingTokenList.remove( token );
			            			break;
			            		}
			            	}
			            	
			                if( result.isSuccess() )
			                {
			                	Toast.makeText( activity, "Purchase consumed", Toast.LENGTH_LONG ).show();
		
			                }
			                else
			                {
			                	Toast.makeText( activity, "Error purchasing: " + result, Toast.LENGTH_LONG ).show();
			                }
			                
			            	if ( pendingTokenList.isEmpty() )
			            		Utils.hideConnectingLayer();
		            	}
		            }
		        };
		        
		    	// All tokens are added before any report is sent, so an early consume callback
		    	// cannot empty the list while others remain. With no purchases, the layer is
		    	// hidden at once.
		    	synchronized( pendingTokenList )
		    	{
			        for( final Purchase purchase : inventory.getAllPurchases() )
			        {
			        	pendingTokenList.add( purchase.mToken );
			        }
			        
			        if ( pendingTokenList.isEmpty() )
	            		Utils.hideConnectingLayer();
		    	}
		        
		        // Report each purchase to the server and consume it once the server answers "ok"
		        for( final Purchase purchase : inventory.getAllPurchases() )
		        {
			    	try {
				    	List<NameValuePair> params = new ArrayList<NameValuePair>();
				    	String url = IabUtils.payUrl + "/iab.php?";
				    	params.add( new BasicNameValuePair( "token", purchase.mToken ) );
				    	params.add(new BasicNameValuePair("production_id", purchase.mSku ) );
	
				    	HttpPost httppost = new HttpPost( url );
				    	HttpEntity entity = new UrlEncodedFormEntity( params, HTTP.UTF_8 );
				    	httppost.setEntity( entity );
				    	HttpClient httpclient = new DefaultHttpClient();
				    	// Both connect and read wait up to 30000 ms before the request fails into
				    	// the catch block.
				    	httpclient.getParams().setParameter( CoreConnectionPNames.CONNECTION_TIMEOUT, 30000 );
				    	httpclient.getParams().setParameter( CoreConnectionPNames.SO_TIMEOUT, 30000 );
						HttpResponse response = httpclient.execute( httppost );
						
					    final String response_str = EntityUtils.toString( response.getEntity(), HTTP.UTF_8 );
						Toast.makeText( activity, "Result: " + response_str, Toast.LENGTH_LONG ).show();
						// Only the exact body "ok" leads to consumption. Any other reply becomes
						// an exception, so the catch drops the token just as on a network failure,
						// and the purchase stays unconsumed for a later consumeAll.
						if ( response_str.compareTo( "ok" ) == 0 )
							helper.consumeAsync( purchase ,mConsumeFinishedListener);
						else
							throw new Exception( "Can't consume!" );
			    	} catch(Exception e) {
			    		Toast.makeText(activity, "HttpPost failed:"+e.toString(), Toast.LENGTH_LONG).show();
	
			        	// Same removal as in the consume callback, so a failed report still counts
			        	// toward hiding the connecting layer.
			        	synchronized( pendingTokenList )
		            	{
			            	for ( String token : pendingTokenList )
			            	{
			            		if ( token.compareTo( purchase.mToken ) == 0 )
			            		{
			            			pendingTokenList.remove( token );
			            			break;
			            		}
			            	}
			            	
			            	if ( pendingTokenList.isEmpty() )
			            		Utils.hideConnectingLayer();
		            	}
			    	}
		        }
		    }
		};

		// The query runs asynchronously; the connecting layer shown next is hidden once
		// pendingTokenList empties.
		helper.queryInventoryAsync(mGotInventoryListener);
		Utils.showConnectingLayer();
	}
	
	public static void dispose()
	{
		// Nulling helper after dispose makes a second dispose call do nothing.
		if( helper != null )
		{
		     helper.dispose();
		     helper = null;
		}
	}
	
	public static IabHelper getHelper()
	{
		return helper;
	}
	
	public static Activity getActivity()
	{
		return activity;
	}
}
