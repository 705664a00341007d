/*
 * Names the helpers' outcome codes; by ordinal SUCCESS is 0, FAIL 1 and JSON_PARSE_ERROR 2.
 */
package com.ixderia.thirdparty;

/**
 * Callers receive the ordinal (see SGThirdPartyException.getErrorCode): keep this order.
 */
public enum SGThirdPartyError {
	SUCCESS,
	FAIL,
	JSON_PARSE_ERROR
}
