/*
 * Loads per-SDK plug-in classes by name and forwards Android lifecycle events to them. The names
 * come from the comma-separated manifest meta-data value "android.app.sdklist". Each name gets one
 * application-level IApplication, created at most once for the process. Each name also gets one
 * ISDKHelper per activity, kept in static two-level maps. Lifecycle calls for an activity reach
 * helpers only after initSDK or initAllSDK has run for it. hasSDK, sdkList, the one-argument
 * getSDK and the device-identifier getters read the activity that initAllSDK stored in
 * SGThirdPartyHelper.
 */
package com.ixderia.thirdparty.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixderia.thirdparty.SGThirdPartyHelper;
import com.ixderia.thirdparty.application.IApplication;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class SDKHelper implements ISDKHelper{
	private static final String TAG="SDKHelper";
	
	/**
	 * Created on first initSDK. An activity's entry is removed by allSDKOnDestroy, or by sdkOnDestroy
	 * with its last helper, after which later lifecycle calls for that activity do nothing.
	 */
	private static HashMap<Activity,HashMap<String,ISDKHelper>> sdkMap;
	
	
	/**
	 * Keyed by SDK name exactly as passed to sdkOnCreate, so "Pay" and "PAY" are separate keys. It
	 * holds only successful loads, so a name whose class failed to load is retried on every later
	 * call.
	 */
	private static HashMap<String,IApplication> appMap;
	
	/**
	 * Returns at once when the name already has an entry; otherwise it builds the class name,
	 * instantiates it and calls its onCreate before storing it.
	 */
	public static void sdkOnCreate(String sdk, Application app){
		if( appMap==null ){
			appMap=new HashMap<String,IApplication>();
		}
		
		if( null!=appMap.get(sdk) ){
			return;
		}
		
		Log.d(TAG, "sdkOnCreatre("+sdk+")");
		// "foo" resolves to <this package>.FooSDKApplication
		String clsName=""+sdk.toLowerCase();
		// Only the first character is upper-cased after the whole name is lowered, so "PAY" and
		// "pAy" both become "Pay". An empty name throws StringIndexOutOfBoundsException here,
		// which the catches below do not handle.
		clsName=""+Character.toUpperCase(clsName.charAt(0))+clsName.substring(1)+"SDKApplication";
		
		String fullClsName=""+SDKHelper.class.getPackage().getName()+"."+clsName;
		
		Log.d(TAG, "load "+fullClsName);
		try{
			// Needs a public no-argument constructor. Only the three reflective exceptions are
			// logged; a ClassCastException from a class that is not an IApplication, or any
			// exception thrown by onCreate, reaches the caller.
			IApplication ee=(IApplication)SDKHelper.class.getClassLoader().loadClass(fullClsName).newInstance();
			ee.onCreate(app);
			// Stored only after onCreate returns normally, so a failing onCreate leaves the name
			// unregistered.
			appMap.put(sdk, ee);
		}catch (java.lang.InstantiationException ex){
			Log.w(TAG, "You do not implement "+fullClsName);
		}catch (java.lang.IllegalAccessException ex){
			Log.w(TAG, "You do not implement "+fullClsName);
		}catch (java.lang.ClassNotFoundException ex){
			Log.w(TAG, "You do not implement "+fullClsName);				
		}
		return;		
	}
	
	/**
	 * Runs sdkOnCreate for each listed name in list order. Both catches take any Exception, so a
	 * null meta-data bundle or a failing name is printed and ends the loop, skipping the names
	 * after it.
	 */
	public static void allSDKOnCreate(Application app){
		try {
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),PackageManager.GET_META_DATA); 
			Bundle bundle=ai.metaData;
		    try{
		    	String sdkList=bundle.getString("android.app.sdklist");
		    	if( sdkList==null ){
		    		return;
		    	}
		    	// Entries are not trimmed: "a, b" yields " b", which becomes the class name "
		    	// bSDKApplication" and is only logged as missing. "a,,b" yields an empty entry
		    	// that throws and stops the loop before "b".
		    	String sdkArr[]=sdkList.split(",");
		    	for(String sdk:sdkArr){
		    		sdkOnCreate(sdk,app);
		    	}		    	
	    	}catch (Exception e) {
				e.printStackTrace();
			}	
	    } catch (Exception e) { 
            e.printStackTrace(); 
		}
	}
	
	/**
	 * Repeated calls for the same activity and name return early, so a helper's init runs once per
	 * activity.
	 */
	public static void initSDK(Activity act,String sdk){
		if( sdkMap==null ){
			sdkMap=new HashMap<Activity,HashMap<String,ISDKHelper>>();
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		
		if( null!=map && null!=map.get(sdk) ){
			return;
		}

		// The activity's map is registered before the class is loaded. If every load fails, the
		// activity keeps an empty map and lifecycle forwarding for it simply finds no helpers.
		if( map==null ){
			map=new HashMap<String,ISDKHelper>();
			sdkMap.put(act,map);
		}		
		
		Log.d(TAG, "initSDK("+sdk+")");
		// "foo" resolves to <this package>.FooSDKHelper
		String clsName=""+sdk.toLowerCase();
		clsName=""+Character.toUpperCase(clsName.charAt(0))+clsName.substring(1)+"SDKHelper";
		
		String fullClsName=""+SDKHelper.class.getPackage().getName()+"."+clsName;
		
		Log.d(TAG, "load "+fullClsName);
		try{
			// Same loading rules as sdkOnCreate: only the three reflective exceptions are caught,
			// and the helper is stored only after init returns.
			ISDKHelper ee=(ISDKHelper)SDKHelper.class.getClassLoader().loadClass(fullClsName).newInstance();
			ee.init(act);
			map.put(sdk, ee);
		}catch (java.lang.InstantiationException ex){
			Log.w(TAG, "You do not implement "+fullClsName);
		}catch (java.lang.IllegalAccessException ex){
			Log.w(TAG, "You do not implement "+fullClsName);
		}catch (java.lang.ClassNotFoundException ex){
			Log.w(TAG, "You do not implement "+fullClsName);				
		}
		return;
	}
	
	/**
	 * The activity is stored in SGThirdPartyHelper first, even when the list is absent, because
	 * hasSDK, getSDK(String), sdkList and the identifier getters read it from there.
	 */
	public static void initAllSDK(Activity act){
		SGThirdPartyHelper.getInstance().setActivity(act);

		try {
			ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),PackageManager.GET_META_DATA); 
			Bundle bundle=ai.metaData;
		    try{
		    	String sdkList=bundle.getString("android.app.sdklist");
		    	if( sdkList==null ){
		    		return;
		    	}
		    	String sdkArr[]=sdkList.split(",");
		    	for(String sdk:sdkArr){
		    		initSDK(act,sdk);
		    	}		    	
	    	}catch (Exception e) {
				e.printStackTrace();
			}	
	    } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
		}
	}
	
	/**
	 * Matches names case-insensitively against the manifest list. It says nothing about whether a
	 * helper loaded: with "PAY" listed but its class absent, hasSDK("pay") is still true.
	 */
	public static boolean hasSDK(String sdk){
		try {
			Activity act=SGThirdPartyHelper.getInstance().getActivity();
			PackageManager pm=act.getPackageManager();
			if( null==pm ){
				return false;
			}
			
			ApplicationInfo ai = pm.getApplicationInfo(act.getPackageName(),PackageManager.GET_META_DATA);
			if( null==ai ){
				return false;
			}
			
			Bundle bundle=ai.metaData;
		    try{
		    	String sdkList=bundle.getString("android.app.sdklist");
		    	if( sdkList==null ){
		    		return false;
		    	}
		    	String sdkArr[]=sdkList.split(",");
		    	for(String name:sdkArr){
		    		if( name.equalsIgnoreCase(sdk) ){
		    			return true;
		    		}
		    	}		    	
	    	}catch (Exception e) {
				e.printStackTrace();
			}	
	    } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
		}		
		return false;
	}
	
	/**
	 * Looks the name up exactly as it was passed to initSDK. A helper registered under "PAY" is
	 * not found by getSDK(act, "pay"). Returns null when nothing has been initialised for the
	 * activity.
	 */
	public static ISDKHelper getSDK(Activity act,String sdk){
		if( sdkMap==null ){
			return null;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return null;
		}
		
		return map.get(sdk);
	}
	
	/**
	 * Uses the activity stored by initAllSDK, so it returns null for helpers that were registered
	 * only against another activity.
	 */
	public static ISDKHelper getSDK(String sdk){
		return getSDK(SGThirdPartyHelper.getInstance().getActivity(),sdk);
	}
	
	/**
	 * Returns the raw list string, untrimmed, or "" when the key is absent or reading it fails.
	 */
	public static String sdkList(){
	    try{
	    	Activity act=SGThirdPartyHelper.getInstance().getActivity();
			ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),PackageManager.GET_META_DATA); 
			Bundle bundle=ai.metaData;
			try{
		    	String sdkList=bundle.getString("android.app.sdklist");
		    	if( sdkList==null ){
		    		return "";
		    	}	    	
		    	return sdkList;
	    	}catch (Exception e) {
				e.printStackTrace();
				return "";
			}	
	    } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
		}
		return "";		
	}
	
	/**
	 * Returns "" when the telephony service or the subscriber id is null. A SecurityException from
	 * getSubscriberId is not caught.
	 */
	public static String getIMSIFromSIMCard(){  
		TelephonyManager tm=(TelephonyManager)SGThirdPartyHelper.getInstance().getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null ) {
			return "";
		}
		String imsi=tm.getSubscriberId();
		if( null==imsi ){
			return "";
		}
		return imsi; 
	}  
	
	public static String getIMEI(){  
		TelephonyManager tm=(TelephonyManager)SGThirdPartyHelper.getInstance().getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null ) {
			return "";
		}
		String imei=tm.getDeviceId();
		if( imei==null ){
			return "";
		}
		return imei; 
	}
	
	/**
	 * Need add permission: android.permission.ACCESS_WIFI_STATE 
	 */
	public static String getMAC(){
	    // The Wi-Fi value is returned as the service reports it. The fallback below builds a
	    // separator-free hex string instead.
	    WifiManager wifiMgr = (WifiManager) SGThirdPartyHelper.getInstance().getActivity().getSystemService(Context.WIFI_SERVICE);
	    String macAddress = wifiMgr.getConnectionInfo().getMacAddress();
	    if( null!=macAddress && macAddress.length()>0 ){
	    	return macAddress;
	    }
	    
		// Only the interface named eth0 is tried; "" is returned when it does not exist or has no
		// hardware address.
		try{
		    String netInterfaceName="eth0";
	        NetworkInterface nif = NetworkInterface.getByName(netInterfaceName);
	        if( nif==null ){
	        	return "";
	        }
	        byte[] macbuf=nif.getHardwareAddress();

	        if( null!=macbuf && macbuf.length>0 ){
	        	StringBuffer buff=new StringBuffer();
	            for(int i=0;i<macbuf.length;++i){
	                byte b=macbuf[i];
	                // Masking with 0xFF turns a negative byte into 0 to 255, so (byte)0xF3, which
	                // is -13, gives "f3", and 0x0A gives "a", padded to "0a". The bytes {0x0A,
	                // 0xF3} end as "0AF3".
	                String st=Integer.toHexString(b&0xFF);
	                if( st.length()==1 ){
	                    st="0"+st;
	                }
	                buff.append(st);
	            }
	            return buff.toString().toUpperCase();
	        }
	        
	        
		}
		catch(SocketException ex){
			ex.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * This is the activity overload, distinct from allSDKOnCreate(Application), and it reaches
	 * only helpers already created by initSDK for this activity.
	 */
	public static void allSDKOnCreate(Activity act,Bundle savedInstanceState){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		// HashMap iteration order is unspecified, so these forwarders notify an activity's helpers
		// in no defined order, not in manifest order.
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onCreate(act,savedInstanceState);
		}
	
	}
	public static void allSDKOnResume(Activity act){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onResume(act);
		}	
	}

	/**
	 * The single-SDK forwarders use the exact name given to initSDK and do nothing when that name
	 * has no helper.
	 */
	public static void sdkOnResume(Activity act,String sdk){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onResume(act);
		}
	}
	
	public static void allSDKOnPause(Activity act){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onPause(act);
		}	
	}	
	public static void sdkOnPause(Activity act,String sdk){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onPause(act);
		}
	}
	
	public static void allSDKOnStop(Activity act){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onStop(act);
		}
	}

	public static void sdkOnStop(Activity act,String sdk){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onStop(act);
		}
	}

	public static void allSDKOnDestroy(Activity act){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onDestroy(act);
		}	
		
		// The helpers are dropped with the entry, so a later initSDK for the same activity creates
		// and inits new instances.
		sdkMap.remove(act);
	}


	public static void sdkOnDestroy(Activity act,String sdk){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onDestroy(act);
		}
		
		// Only this helper goes; the activity's entry goes with its last helper.
		map.remove(sdk);
		// The name is removed even when it had no helper, and an activity whose map was already
		// empty is cleared here as well.
		if( map.isEmpty() ){
			sdkMap.remove(act);
		}
	}
	
	public static void allSDKOnSaveInstanceState(Activity act,Bundle outState){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onSaveInstanceState(act,outState);
		}	
	}

	public static void sdkOnSaveInstanceState(Activity act,String sdk,Bundle outState){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onSaveInstanceState(act,outState);
		}
	}

	public static void allSDKOnNewIntent(Activity act,Intent intent){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onNewIntent(act,intent);
		}	
	}
	
	public static void sdkOnNewIntent(Activity act,String sdk,Intent intent){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onNewIntent(act,intent);
		}
	}
	
	public static void allSDKOnActivityResult(Activity act,int requestCode, int resultCode, Intent data){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onActivityResult(act,requestCode,resultCode,data);
		}	
	}
	
	public static void sdkOnActivityResult(Activity act,String sdk,int requestCode, int resultCode, Intent data){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onActivityResult(act,requestCode,resultCode,data);
		}
	}
	
	public static void allSDKOnStart(Activity act){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		for( Map.Entry<String, ISDKHelper> ee:map.entrySet() ){
			ee.getValue().onStart(act);
		}	
	}
	
	public static void sdkOnStart(Activity act,String sdk){
		if( sdkMap==null ){
			return;
		}
		HashMap<String,ISDKHelper> map=sdkMap.get(act);
		if( map==null ){
			return;
		}
		
		ISDKHelper helper=map.get(sdk);
		if( null!=helper ){
			helper.onStart(act);
		}
	}
	

	/**
	 * Every callback of this class is empty, so an instance driven through the forwarders above
	 * has no effect.
	 */
	@Override
	public void init(Activity act) {
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onPause(Activity act) {
	}

	@Override
	public void onDestroy(Activity act) {
	}

	@Override
	public void onCreate(Activity act, Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Activity act, Bundle outState) {
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}
	
}
