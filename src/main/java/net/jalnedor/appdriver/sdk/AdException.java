/*
 * Checked exception carrying a message, a cause or both; SdkLauncher catches it from the
 * AppDriverAction and CampaignFetcher constructors.
 */
package net.jalnedor.appdriver.sdk;

public class AdException extends Exception {
	private static final long serialVersionUID = 3224976101463135422L;

	public AdException(String description) {
		super(description);
	}

	public AdException(Throwable cause) {
		super(cause);
	}

	public AdException(String description, Throwable cause) {
		super(description, cause);
	}

}
