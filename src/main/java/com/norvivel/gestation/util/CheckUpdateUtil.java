/*
 * Checks for and installs a newer package in an order the calls depend on. First,
 * getServerVersionCode fetches the version JSON and fills newVerCode, newVerName and apkName. The
 * caller then compares getNewVersionCode with getVersionCode. Next, doNewVersionUpdate shows a
 * dialog whose confirm button calls downFile with the stored apkName. downFile streams the package
 * to external storage on a worker thread. It then uses the Handler to close the progress dialog
 * and open the installer back on the constructing thread.
 */
package com.norvivel.gestation.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.norvivel.gestation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 软件更新: asks the server for the newest version code, compares it with the installed one and
 * offers to download the new package and open the installer.
 */
public class CheckUpdateUtil {

	public static final String UPDATE_SERVER = "http://api.example/app/update/";
	public static final String UPDATE_VERJSON = "getJQVersion.php";
	/**
	 * A folder directly under the external storage root.
	 */
	private static final String UPDATE_SAVEDIR = "download";

	private Context mContext;
	/**
	 * -1 means unknown, and it is reset to -1 on any failure so a stale value is never compared.
	 */
	private int newVerCode = -1;
	private String newVerName = "";
	private String apkName = "";
	private ProgressDialog pBar;
	/**
	 * Bound to the Looper of the constructing thread, so the object must be created on a thread
	 * with a Looper, normally the UI thread.
	 */
	private Handler handler = new Handler();

	public CheckUpdateUtil(Context context) {
		mContext = context;
	}

	// インストール済みのバージョンコード
	public int getVersionCode(Context context) {
		// Stays -1 when the package cannot be found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	public int getNewVersionCode() {
		return newVerCode;
	}

	// サーバーのバージョン情報を取得 ({"verCode":..,"verName":..,"apkname":..}); false when it could not be had
	public boolean getServerVersionCode() {
		try {
			// Any failure here, whether network, non-JSON body or a missing key, reaches the catch
			// and returns false. getContent does not check the status code, so an error page fails
			// at parsing.
			JSONObject obj = new JSONObject(getContent(UPDATE_SERVER + UPDATE_VERJSON));
			newVerCode = obj.getInt("verCode");
			newVerName = obj.getString("verName");
			apkName = obj.getString("apkname");
		} catch (Exception e) {
			e.printStackTrace();
			newVerCode = -1;
			return false;
		}
		return true;
	}

	private String getContent(String url) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 2000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpResponse response = client.execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		// The body is decoded as UTF-8 whatever the status code.
		return EntityUtils.toString(entity, "UTF-8");
	}

	// 更新確認ダイアログ
	public void doNewVersionUpdate() {
		// The message is update_msg_1, the installed name, update_msg_2, the new name and
		// update_msg_3, in that order.
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getString(R.string.update_msg_1));
		sb.append(getVersionName(mContext));
		sb.append(mContext.getString(R.string.update_msg_2));
		sb.append(newVerName);
		sb.append(mContext.getString(R.string.update_msg_3));
		new AlertDialog.Builder(mContext).setTitle(R.string.software_updates)
				.setMessage(sb.toString())
				.setPositiveButton(R.string.openDialog_sureButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// apkName is relative to UPDATE_SERVER and stays empty until
						// getServerVersionCode succeeds.
						downFile(UPDATE_SERVER + apkName);
					}
				})
				.setNegativeButton(R.string.temporarily_update, null).create().show();
	}

	// 新しいパッケージをダウンロードしてインストール画面を開く
	private void downFile(final String url) {
		// Without mounted external storage, only a toast is shown and nothing is downloaded.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, mContext.getString(R.string.check_the_sdcard_is_installed), Toast.LENGTH_SHORT).show();
			return;
		}
		pBar = new ProgressDialog(mContext);
		pBar.setTitle(mContext.getString(R.string.downloading));
		pBar.setMessage(mContext.getString(R.string.waiting));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					// This client sets no timeouts, unlike the one in getContent.
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(new HttpGet(url));
					// A non-200 status is turned into an IOException so it takes the same failure
					// path as network errors.
					if (response.getStatusLine().getStatusCode() != 200) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					InputStream is = response.getEntity().getContent();
					File dir = new File(Environment.getExternalStorageDirectory(), UPDATE_SAVEDIR);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// A file with the same name from an earlier download is overwritten.
					final File file = new File(dir, apkName);
					fos = new FileOutputStream(file);
					int count = 0;
					byte[] buffer = new byte[1024];
					while (-1 != (count = is.read(buffer))) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
					// This code runs on the worker thread, so dialog and activity work is posted
					// to the handler.
					handler.post(new Runnable() {
						public void run() {
							pBar.cancel();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download only closes the progress dialog; no message is shown.
					handler.post(new Runnable() {
						public void run() {
							pBar.cancel();
						}
					});
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
