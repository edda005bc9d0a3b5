// Stand-in for the legacy AdMob banner size (com.google.ads), which no registry serves.
package com.google.ads;

public class AdSize {

	/**
	 * Sizeless, unlike AdMob's 320x50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
