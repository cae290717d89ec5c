/*
 * Stand-in for a Tapjoy placement's purchase or reward request (see Tapjoy): never made here.
 */
package com.tapjoy;

public interface TJActionRequest {
}
