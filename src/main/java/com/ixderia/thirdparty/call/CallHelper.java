package com.ixderia.thirdparty.call;

import android.util.Log;

public class CallHelper {
	/**
	 * The class is resolved by name. For example, "googleplaybilling" or "GooglePlayBilling" both
	 * load com.ixderia.thirdparty.call.GoogleplaybillingCallHelper. An empty platform throws at
	 * charAt(0).
	 */
	public static String callAndReturnString (String plateform, String arg) {
		String plateformLower = plateform.toLowerCase();
		String head = Character.toUpperCase(plateformLower.charAt(0)) + plateformLower.substring(1);
		
		ICallHelper helper = null;
		Class<?> c = null;
		String clazz = CallHelper.class.getPackage().getName() + '.' + head + "CallHelper";
		
		Log.d("CalllHelper", "load " + clazz);
		try {
			c = CallHelper.class.getClassLoader().loadClass(clazz);
			helper = (ICallHelper) c.newInstance();
			// Only the three reflection failures below fall back to "". Other exceptions
			// propagate.
			return helper.callAndReturnString(arg);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
