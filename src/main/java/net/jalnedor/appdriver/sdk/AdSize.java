package net.jalnedor.appdriver.sdk;

/**
 * Size of a banner slot in pixels, sent to the ad server as "size" (e.g. "480x75").
 */
public class AdSize {
	private int width;
	private int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public String getSizeString() {
		// Values are joined unchecked, e.g. 320 and 50 give "320x50".
		return width + "x" + height;
	}
}
