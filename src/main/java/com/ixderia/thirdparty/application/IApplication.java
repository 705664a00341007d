/*
 * Lets an SDK helper run its own setup when the host Application is created.
 */
package com.ixderia.thirdparty.application;

import android.app.Application;

public interface IApplication {

	public void onCreate(Application app);
}
