/*
 * Runnable that calls the owner's prepareHtml when it runs.
 */
package net.jalnedor.appdriver.sdk;

class RefreshRunnable implements Runnable 
{
	final AppDriverView owner;
	
	RefreshRunnable(AppDriverView owner) {
		this.owner = owner;
	}

	public void run() 
	{
        owner.prepareHtml();
    }
}
