/*
 * Stand-in for the ad SDK's request: there is no ad service here, so it only keeps the testing flag.
 */
package com.google.ads;

public class AdRequest {
	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
