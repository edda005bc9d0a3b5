/*
 * Runnable that stores the owner's countText text as the cached app list's code and saves that
 * list; it returns early when nothing is cached.
 */
package net.jalnedor.appdriver.sdk;

class BackgroundTask implements Runnable {
	final AppDriverView owner;

	BackgroundTask(AppDriverView owner) {
		this.owner = owner;
	}

	public void run() {
		if (SdkConstants.cachedAppList == null) {
			return;
		}

		SdkConstants.cachedAppList.setCode(owner.countText
				.getText().toString());

		AppListCache.saveCache(owner.context,
				SdkConstants.cachedAppList);
	}
}
