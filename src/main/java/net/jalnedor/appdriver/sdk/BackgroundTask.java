package net.jalnedor.appdriver.sdk;

class BackgroundTask implements Runnable {
	final AppDriverView owner;

	BackgroundTask(AppDriverView appFetcherView) {
		this.owner = appFetcherView;
	}

	public void run() {
		// Nothing is saved until an app list is cached. The count text is copied in first so the
		// saved cache includes it.
		if (SdkState.cachedAppList == null) {
			return;
		}

		SdkState.cachedAppList.setCountText(owner.countText
				.getText().toString());

		AppListCache.saveCache(owner.context,
				SdkState.cachedAppList);
	}
}
