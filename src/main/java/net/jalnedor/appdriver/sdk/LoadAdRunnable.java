/*
 * Calls the owner's loadWithRetry with the URL and true, and reports any exception through the
 * owner's onError with the network error text followed by "8015".
 */
package net.jalnedor.appdriver.sdk;

class LoadAdRunnable implements Runnable 
{
	final AppDriverView owner;
	private final String url;
	
	LoadAdRunnable(AppDriverView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() 
	{
        try {
            owner.loadWithRetry(url, true);
        } catch (Exception e) {
        	owner.onError(MediaSettings.getNetworkErrorText() + "8015");
        }
    }
}
