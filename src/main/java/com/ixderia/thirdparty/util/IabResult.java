/*
 * Turns a billing response code and an optional message into one readable message. Success is
 * judged by comparing the code with IabHelper.BILLING_RESPONSE_RESULT_OK.
 */
package com.ixderia.thirdparty.util;

/**
 * The outcome of an in-app billing operation: a billing response code (0 is success) and a
 * message that names the response.
 */
public class IabResult {
	private static final String[] RESPONSE_NAMES = { "0:OK", "1:User Canceled",
			"2:Service Unavailable", "3:Billing Unavailable", "4:Item unavailable",
			"5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned" };

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Codes 0 to 8 index RESPONSE_NAMES, and any other code, e.g. -1, gives "-1:Unknown". A
		// blank message leaves just the name; otherwise the name is appended, so 6 with "Problem
		// purchasing item." gives "Problem purchasing item. (response: 6:Error)".
		String name = response >= 0 && response < RESPONSE_NAMES.length
				? RESPONSE_NAMES[response] : response + ":Unknown";
		if (message == null || message.trim().length() == 0) {
			mMessage = name;
		} else {
			mMessage = message + " (response: " + name + ")";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + getMessage();
	}
}
