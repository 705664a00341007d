/*
 * Routes login, logout and share requests to a provider class chosen at run time from socialName.
 * Each method builds a class name in this package from socialName, loads it with this class's
 * loader, creates a fresh instance through its no-argument constructor and forwards the activity
 * from SGThirdPartyHelper with param and callback. The provider then answers on that callback
 * itself. This class answers only when the provider cannot be loaded or created, and then it uses
 * code 1.
 */
package com.ixderia.thirdparty.social;

import android.util.Log;

import com.ixderia.thirdparty.SGThirdPartyHelper;
import com.ixderia.thirdparty.bridge.BridgeHelper;

public class SocialHelper {

	public static void login(String socialName, String param, int callback)
	{
		// Lowercasing first makes any casing of socialName map to the same class.
		String str = socialName.toLowerCase();
		// For example, "GooglePlayBilling" becomes "Googleplaybilling", which resolves to
		// com.ixderia.thirdparty.social.GoogleplaybillingSocialHelper. socialName must not be
		// empty, because charAt(0) would throw an exception that is not caught below.
		String capital = Character.toUpperCase(str.charAt(0)) + str.substring(1);
		String socialClassName = SocialHelper.class.getPackage().getName() + "." + capital + "SocialHelper";
		Log.d("SocialHelper", "load " + socialClassName);
		ClassLoader cld = SocialHelper.class.getClassLoader();
		try {
			// The cast is unchecked: a class of that name that does not implement ISocialHelper
			// fails with ClassCastException on the next line, and none of these catches handles
			// it.
			Class<ISocialHelper> helperClass = (Class<ISocialHelper>) cld.loadClass(socialClassName);
			// A new instance is made on every call, so no provider state carries over from login
			// to share. InstantiationException comes from abstract classes or interfaces, and
			// IllegalAccessException from a class or constructor that is not accessible from here.
			ISocialHelper helper = helperClass.newInstance();
			helper.login(SGThirdPartyHelper.getInstance().getActivity(), param, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			// Reports code 1 with the exception text and socialName as the caller gave it, before
			// its case was changed.
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		}
	}

	/**
	 * Resolves the provider exactly as login does and forwards to its logout.
	 */
	public static void logout(String socialName, String param, int callback)
	{
		String str = socialName.toLowerCase();
		String capital = Character.toUpperCase(str.charAt(0)) + str.substring(1);
		String socialClassName = SocialHelper.class.getPackage().getName() + "." + capital + "SocialHelper";
		Log.d("SocialHelper", "load " + socialClassName);
		ClassLoader cld = SocialHelper.class.getClassLoader();
		try {
			Class<ISocialHelper> helperClass = (Class<ISocialHelper>) cld.loadClass(socialClassName);
			ISocialHelper helper = helperClass.newInstance();
			helper.logout(SGThirdPartyHelper.getInstance().getActivity(), param, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		}
	}

	/**
	 * Uses the same resolution as login; for "googleplaybilling" this reaches
	 * GoogleplaybillingSocialHelper.share.
	 */
	public static void share(String socialName, String param, int callback)
	{
		String str = socialName.toLowerCase();
		String capital = Character.toUpperCase(str.charAt(0)) + str.substring(1);
		String socialClassName = SocialHelper.class.getPackage().getName() + "." + capital + "SocialHelper";
		Log.d("SocialHelper", "load " + socialClassName);
		ClassLoader cld = SocialHelper.class.getClassLoader();
		try {
			Class<ISocialHelper> helperClass = (Class<ISocialHelper>) cld.loadClass(socialClassName);
			ISocialHelper helper = helperClass.newInstance();
			helper.share(SGThirdPartyHelper.getInstance().getActivity(), param, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getMessage(), socialName, "");
		}
	}	
	

}
