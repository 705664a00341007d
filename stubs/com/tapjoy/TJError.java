/*
 * Stand-in for the Tapjoy ad SDK's error (see com.tapjoy.Tapjoy).
 */
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
