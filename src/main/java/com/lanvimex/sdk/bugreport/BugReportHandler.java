/*
 * Keeps a crash report across a restart. The constructor installs the handler as the default for
 * all threads and remembers the previous default. uncaughtException writes the app, device, time,
 * thread and stack trace to a private file, then passes the crash on. On a later start,
 * showBugReportDialogIfExist reads that file and lets the user send it or drop it. The file is the
 * only state shared between the crashing run and the next one, and sendBugReport posts to whatever
 * URL and app name the setters stored.
 */
package com.lanvimex.sdk.bugreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Crash reporter: as the default uncaught-exception handler it keeps the crash report in a file;
 * on the next start showBugReportDialogIfExist asks the user and posts the report to the set URL.
 */
public class BugReportHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Used both by the writer in uncaughtException and by the readers, so all of them open the
	 * same file in the app's private storage.
	 */
	private static final String REPORT_FILE_NAME = "bugreport.txt";

	private Context context;
	/**
	 * The handler that was default before this one; the crash is passed on to it so the usual
	 * termination still happens after the report is written.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String bugReportURL = null;
	private String appName = "";

	public BugReportHandler(Activity activity) {
		context = activity.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// a handler set up by an earlier start hands on to the same system handler
		if (defaultHandler instanceof BugReportHandler) {
			defaultHandler = ((BugReportHandler) defaultHandler).defaultHandler;
		}
		// Replaces the default for every thread in the process, including ones started later.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setBugReportURL(String url) {
		bugReportURL = url;
	}

	public void setAppName(String name) {
		appName = name;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// A NameNotFoundException here lands in the catch below: no report is written, but the
			// crash is still passed on.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pw.println("app: " + appName + " " + pi.versionName + " (" + pi.versionCode + ")");
			pw.println("android: " + Build.VERSION.RELEASE + " " + Build.MODEL);
			pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
			// MODE_PRIVATE truncates any existing file, so only the latest crash is kept.
			FileOutputStream fos = context.openFileOutput(REPORT_FILE_NAME, Context.MODE_PRIVATE);
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no default existed before this handler; then nothing further handles the
		// crash.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public void showBugReportDialogIfExist(final Activity activity) {
		final File file = activity.getFileStreamPath(REPORT_FILE_NAME);
		if (!file.exists()) {
			return;
		}
		// If reading fails, readReport returns whatever it read so far, possibly empty, and the
		// dialog is still shown.
		final String report = readReport(activity);
		new AlertDialog.Builder(activity).setTitle("错误报告")
				.setMessage("程序上次异常退出，是否发送错误报告？")
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 送信できなかったレポートは次回起動時にもう一度確認する
						if (sendBugReport(report)) {
							file.delete();
							Toast.makeText(activity, "错误报告已发送，谢谢！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "请检查网络状态！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelling deletes the file, so this report is not offered again.
						file.delete();
					}
				}).create().show();
	}

	private String readReport(Context ctx) {
		StringBuilder builder = new StringBuilder();
		try {
			// Decodes as UTF-8, matching the bytes written in uncaughtException.
			BufferedReader br = new BufferedReader(new InputStreamReader(ctx.openFileInput(REPORT_FILE_NAME), "UTF-8"));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				// readLine strips line ends, so '\n' is added back; the result always ends with a
				// newline when the file had any text.
				builder.append(strLine).append('\n');
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Returns true only for HTTP 200; any exception, including a timeout, is logged and gives
	 * false.
	 */
	private boolean sendBugReport(String report) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			// The connect timeout is 3000 ms and the read timeout is 2000 ms, so a dead server
			// fails within a few seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 2000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(bugReportURL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app", appName));
			params.add(new BasicNameValuePair("report", report));
			// Sends the app name and report text as form fields named app and report, URL-encoded
			// as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
