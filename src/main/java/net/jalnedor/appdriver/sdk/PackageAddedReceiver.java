/*
 * Watches for newly added packages and opens each one once it is installed, then gives its package
 * name to the registered listener. Two static helpers go with it: one lists the installed
 * non-system apps as AppInfo entries, and one checks whether such a list contains a package name.
 */
package net.jalnedor.appdriver.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

class PackageAddedReceiver extends BroadcastReceiver
{
	private ResponseListener listener;

	public static ArrayList getInstalledApps(Context context)
	{
		ArrayList appListItems = new ArrayList();
		List packages = context.getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packages.size(); i++)
		{
			PackageInfo packageInfo = (PackageInfo)packages.get(i);
			AppInfo newInfo = new AppInfo();
			newInfo.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			newInfo.packageName = packageInfo.packageName;
			newInfo.versionName = packageInfo.versionName;
			newInfo.versionCode = packageInfo.versionCode;
			// skip system applications
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;
			appListItems.add(newInfo);
		}

		return appListItems;
	}

	public static boolean containsPackage(List appList, String packageName)
	{
		boolean found = false;
		// A linear scan with exact package-name matches; an empty list returns false.
		for(int i = 0; i < appList.size(); i++)
		{
			AppInfo info = (AppInfo)appList.get(i);
			if(info.packageName.equals(packageName)) {
				found = true; 
				break;
			}
		}

		return found;
	}

	void register(Context context, ResponseListener listener)
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addDataScheme("package");
			intentFilter.setPriority(1000);
			// It is registered on the application context, so it stays registered after the
			// calling activity finishes.
			context.getApplicationContext().registerReceiver(this, intentFilter);
			// If registration throws, the listener is not updated and the failure passes silently.
			this.listener = listener;
		} catch (Exception e) {
        }
	}

	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String action = intent.getAction();
			if(action != null && action.trim().equals(Intent.ACTION_PACKAGE_ADDED))
			{
				// The data URI is "package:" followed by the name, so the scheme-specific part is
				// the bare package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if(packageName != null) {
					packageName = packageName.trim();
					if(packageName.length() > 0) {
						Intent installedAppIntent = null;
						try {
							installedAppIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
							// A package without a launch intent is neither opened nor reported to
							// the listener.
							if(installedAppIntent != null) {
								context.startActivity(installedAppIntent);
								listener.onResponse(packageName);
							 }
						} catch (Exception e) {							
				        }
					}
				}
			}
		} catch (Exception e) {
        }
	}
}
