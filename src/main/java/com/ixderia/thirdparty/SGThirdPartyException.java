/*
 * Carries an SGThirdPartyError plus an optional message; getErrorCode exposes the error as its
 * ordinal, and getMessage prefers the stored message, otherwise a fixed text per error value.
 */
package com.ixderia.thirdparty;

public class SGThirdPartyException extends Exception {
	private static final long serialVersionUID = 1L;
	
	protected SGThirdPartyError errorCode;
	protected String errorMessage = null;
	
	public SGThirdPartyException(SGThirdPartyError errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public SGThirdPartyException(SGThirdPartyError errorCode, String errorMessage) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public SGThirdPartyException(Exception ex) {
		super();
		this.errorCode = SGThirdPartyError.FAIL;
		this.errorMessage = ex.getMessage();
	}

	/**
	 * Since this is the ordinal, reordering SGThirdPartyError's constants changes the codes
	 * callers receive.
	 */
	public int getErrorCode () {
		return errorCode.ordinal();
	}
	
	public String getMessage() {
		if (this.errorMessage != null) return this.errorMessage;
		
		switch (this.errorCode) {
		case FAIL:
			return "api call fail";
		case JSON_PARSE_ERROR:
			return "json parse error";
		case SUCCESS:
			return "";
		}
		
		return "unknow error";
	}
}
