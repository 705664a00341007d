/*
 * Stand-in for the Tapjoy ad SDK's purchase or reward request (see com.tapjoy.Tapjoy); the
 * stand-in's content makes none.
 */
package com.tapjoy;

public interface TJActionRequest {
}
