/*
 * Shows the questionnaire as an HTML page built in code and collects the answers through a
 * JavaScript bridge. onCreate reads the survey timestamp from the intent, makes both back views
 * finish the screen, and loads the page with QuestionnaireJavaScript exposed to its script. The
 * page calls setBirthday to pick a date, which is stored in birthday and written back into the
 * page. It calls post to check that every question has an answer and send the form. The result is
 * reported on the UI thread. birthday is the only value the two bridge calls share, and it stays
 * empty if no date was picked.
 */
package com.lanvimex.sdk.questionnaire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;

import java.util.ArrayList;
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
 * The questionnaire screen: the questions and answers of R.array.questions and answer_1..9 as a
 * page in the WebView; the page's submit hands the answers to post(), which sends them with the
 * survey's timestamp to IParameter.QUESTIONNAIRE_POST_URL.
 */
public class QuestionnaireActivity extends Activity {

	/**
	 * buildPage reads ANSWER_ARRAYS[i] for each question, so R.array.questions must have no more
	 * entries than this array.
	 */
	private static final int[] ANSWER_ARRAYS = { R.array.answer_1, R.array.answer_2, R.array.answer_3,
			R.array.answer_4, R.array.answer_5, R.array.answer_6, R.array.answer_7, R.array.answer_8,
			R.array.answer_9 };

	private WebView webView;
	/**
	 * Taken from the "timestamp" intent extra; it is sent as the times field and saved after a
	 * successful send.
	 */
	private String timeStamp;
	/**
	 * Stays empty until a date is picked, and is sent as is.
	 */
	private String birthday = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnarire);
		timeStamp = getIntent().getStringExtra("timestamp");

		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.aq_back_layout).setOnClickListener(back);
		findViewById(R.id.aq_back_button).setOnClickListener(back);

		webView = (WebView) findViewById(R.id.aq_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The name "questionnaire" must match the calls in the page script, questionnaire.post and
		// questionnaire.setBirthday.
		webView.addJavascriptInterface(new QuestionnaireJavaScript(), "questionnaire");
		// The page exists only in memory, so there is no base URL.
		webView.loadDataWithBaseURL(null, buildPage(), "text/html", "utf-8", null);
	}

	/**
	 * Each question becomes a radio group named q0, q1 and so on, with values starting at 1. The
	 * page's post() takes the checked value of each group, or '' when none is checked, and joins
	 * them with commas.
	 */
	private String buildPage() {
		String[] questions = getResources().getStringArray(R.array.questions);
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"utf-8\"/><script>");
		sb.append("function setBirthday(d){document.getElementById('birthday').innerHTML=d;}");
		// The question count is written into the script loop. For three questions with only the
		// first and third answered, the joined string is "2,,1".
		sb.append("function post(){var a=[];for(var i=0;i<").append(questions.length).append(";i++){var v='';");
		sb.append("var r=document.getElementsByName('q'+i);for(var j=0;j<r.length;j++){if(r[j].checked){v=r[j].value;}}a.push(v);}");
		sb.append("questionnaire.post(a.join(','),document.getElementById('tel').value,document.getElementById('weibo').value);}");
		sb.append("</script></head><body><h3>").append(getString(R.string.questionnaire)).append("</h3>");
		for (int i = 0; i < questions.length; i++) {
			// HTML-encoded so resource text cannot break the markup.
			sb.append("<p>").append(i + 1).append(". ").append(TextUtils.htmlEncode(questions[i])).append("</p>");
			String[] answers = getResources().getStringArray(ANSWER_ARRAYS[i]);
			for (int j = 0; j < answers.length; j++) {
				sb.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j + 1)
						.append("\"/>").append(TextUtils.htmlEncode(answers[j])).append("</label><br/>");
			}
		}
		// This span is filled by the page's setBirthday function once Java has a date.
		sb.append("<p>").append(getString(R.string.activity_question_birthday)).append(" <span id=\"birthday\"></span> ");
		sb.append("<button onclick=\"questionnaire.setBirthday()\">").append(getString(R.string.set_birthday)).append("</button></p>");
		sb.append("<p>").append(getString(R.string.activity_question_contact)).append("</p>");
		sb.append("<p>").append(getString(R.string.activity_question_tel)).append(" <input id=\"tel\" type=\"tel\"/></p>");
		sb.append("<p>").append(getString(R.string.activity_question_weibo)).append(" <input id=\"weibo\" type=\"text\"/></p>");
		sb.append("<p><button onclick=\"post()\">").append(getString(R.string.activity_question_post)).append("</button></p>");
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * Posts times, answer_1 to answer_n, birthday, tel and weibo. It returns true only on HTTP
	 * 200, and any exception gives false.
	 */
	private boolean sendAnswers(String[] answers, String tel, String weibo) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 2000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(IParameter.QUESTIONNAIRE_POST_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("times", timeStamp));
			for (int i = 0; i < answers.length; i++) {
				// Numbered from 1 to match the question numbers shown on the page.
				params.add(new BasicNameValuePair("answer_" + (i + 1), answers[i]));
			}
			params.add(new BasicNameValuePair("birthday", birthday));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("weibo", weibo));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called from the page's script (on the WebView's thread); the screen work goes to the UI
	 * thread.
	 */
	public class QuestionnaireJavaScript {

		@JavascriptInterface
		public void setBirthday() {
			// Bridge calls do not arrive on the UI thread, so the dialog is created and shown
			// there.
			runOnUiThread(new Runnable() {
				public void run() {
					DatePickerDialog dialog = new DatePickerDialog(QuestionnaireActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view, int year, int month, int day) {
									// DatePicker months start at 0, hence the +1. There is no zero
									// padding: year 1990, month 0, day 5 gives "1990-1-5".
									birthday = year + "-" + (month + 1) + "-" + day;
									// The date holds only digits and dashes, so it needs no
									// escaping inside the quoted script argument.
									webView.loadUrl("javascript:setBirthday('" + birthday + "')");
								}
							}, 1990, 0, 1);
					dialog.setTitle(R.string.set_birthday);
					dialog.show();
				}
			});
		}

		@JavascriptInterface
		public void post(String answerList, final String tel, final String weibo) {
			// A limit of -1 keeps trailing empty strings, so an unanswered last question stays
			// visible: "1,2," gives ["1","2",""] rather than two entries.
			final String[] answers = answerList.split(",", -1);
			for (String answer : answers) {
				// One empty answer is enough to show the warning and return without sending
				// anything.
				if (answer.length() == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(QuestionnaireActivity.this).setTitle(R.string.warning)
									.setMessage(R.string.activity_question_selectanswer)
									.setPositiveButton("确定", null).create().show();
						}
					});
					return;
				}
			}
			// Runs on the thread the bridge call arrived on, so the network wait happens off the
			// UI thread.
			final boolean sent = sendAnswers(answers, tel, weibo);
			runOnUiThread(new Runnable() {
				public void run() {
					// On failure nothing is saved and the screen stays open, so the user can
					// submit again.
					if (sent) {
						// QuestionnaireChecker offers this survey no more once it has been sent
						getSharedPreferences("init_status", Context.MODE_PRIVATE).edit()
								.putBoolean("questionnaire", true).putString("timestamp", timeStamp).commit();
						Toast.makeText(QuestionnaireActivity.this, "提交成功，谢谢您的参与！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(QuestionnaireActivity.this, "请检查网络状态！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
