/*
 * Stand-in for the ad SDK's ad type.
 */
package com.facebook.ads;

public interface Ad {
}
