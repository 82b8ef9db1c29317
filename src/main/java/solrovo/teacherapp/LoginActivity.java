/*
 * Signs a teacher in and sets the app language on first run. On creation it gathers a push token,
 * then asks for a language if the local language table is empty; picking one stores it, switches
 * the locale and restarts the screen. Submitting credentials runs postData on a background task,
 * which calls the login service, replaces the stored user rows and saves the teacher's details in
 * preferences. The shared respons field carries the outcome back to the UI thread. On success a
 * second task reports the saved language to the server and then opens MainActivity.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.ApiCrypter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class LoginActivity extends Activity {
	private String TAG = LoginActivity.class.getName();
	ProgressDialog pDialog;
	ApiCrypter apiCrypter;
	DatabaseAdapter dbh;
	SQLiteDatabase db;
	Button btnSubmit;
	/**
	 * Push token sent with the login request; it may still be null at login time, in which case
	 * postData fetches it itself.
	 */
	String regId;
	TextView lblHeader, btnForgotPassword;
	EditText edtPassword, edtEmail;
	Context context;
	CommonClass cc;
	/**
	 * respons holds the server's responsecode, or "error" when the call or parsing fails; it is
	 * written on a background thread and read in onPostExecute.
	 */
	String Email = "", Password = "", respons = "";
	/**
	 * Set only after a successful login, which makes onDestroy keep the language row.
	 */
	boolean loginSuccess = false;
	/**
	 * Becomes 1 once change_language runs in this instance, which also stops onDestroy from
	 * deleting the language row.
	 */
	int isLogin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		dbh = new DatabaseAdapter(LoginActivity.this);
		db = dbh.getWritableDatabase();
		apiCrypter = new ApiCrypter();
		cc = new CommonClass(LoginActivity.this);
		// Relaxes this thread's policy so StrictMode does not flag disk or network work done on
		// the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		context = getApplicationContext();

		btnForgotPassword = (TextView) findViewById(R.id.btnForgotPasswordInUserLogin);
		btnSubmit = (Button) findViewById(R.id.btnSubmitInUserLogin);
		edtPassword = (EditText) findViewById(R.id.edtPasswordInUsrLogin);
		edtEmail = (EditText) findViewById(R.id.edtEmailInUsrLogin);
		lblHeader = (TextView) findViewById(R.id.lblLoginHeader);

		if (cc.isOnline()) {
			try {
				if (TextUtils.isEmpty(regId)) {
					// The listener runs later on the main thread, so the preference value read
					// below is used first and is replaced only if the token lookup succeeds.
					FirebaseInstanceId.getInstance().getInstanceId()
							.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(Task<InstanceIdResult> task) {
									if (!task.isSuccessful()) {
										Log.e(TAG, "getInstanceId failed", task.getException());
										return;
									}
									if (task.getResult() != null) {
										regId = task.getResult().getToken();

									}
								}
							});

					SharedPreferences pref = getApplicationContext()
							.getSharedPreferences("ah_firebase", 0);
					regId = pref.getString("regId", null);

					Log.e("RegisterActivity", "GCM RegId: " + regId);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty language table means no language has been chosen yet; the dialog is not
		// cancelable, so a choice is required.
		Cursor cur = db.rawQuery(" SELECT * FROM language ", null);
		if (cur.getCount() == 0) {
			showAlertForLanguage();
		}

		if (cur != null) {
			cur.close();
		}


		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i1 = new Intent(LoginActivity.this, ForgotActivity.class);
				startActivity(i1);
				// Finishing here also runs onDestroy, which clears the language row unless a
				// language was picked in this instance or login succeeded.
				finish();
				overridePendingTransition(R.anim.slide_out_right,R.anim.slide_in_left);
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Email = edtEmail.getText().toString();
					Password = edtPassword.getText().toString();
					if (Email.length() != 0 && Password.length() != 0) {
						if (cc.isOnline()) {
							new sendDataToServer().execute();
						} else {
							cc.showAlertForInternet();
						}
					} else {
						Toast.makeText(LoginActivity.this,
								getResources().getString(R.string.empty_fields), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Runs on the sendDataToServer background thread and reports only through respons: the server
	 * code for a parsed reply, or "error" when no reply arrives, the JSON is bad or any other
	 * exception is thrown.
	 */
	public void postData() {
		try {
			if (regId == null) {
				// Fetch the Instance ID token if none is known yet
				try {
					// Blocks for up to 30 seconds; on timeout or failure regId stays null and is
					// concatenated into the URL as the text "null".
					InstanceIdResult idResult = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId(), 30, TimeUnit.SECONDS);
					if (idResult != null) {
						regId = idResult.getToken();
					}
				} catch (Exception e) {
					Log.e(TAG, "getInstanceId failed", e);
				}
			}

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Jsonfunctions jsonfunctions = new Jsonfunctions();
			Log.e("url", Config.ip + "Teacher_Login_api/Login/Email/"+Email+"/Pass_Word/***/GCM_RegId/"+regId+"/android_id/"+android_id+"/device_type/1");

			// The password is URI-encoded so characters such as '/' cannot split the path
			// segments.
			String json = jsonfunctions.makeServiceCall(Config.ip + "Teacher_Login_api/Login/Email/"+Email+"/Pass_Word/"+Uri.encode(Password)+"/GCM_RegId/"+regId+"/android_id/"+android_id+"/device_type/1"
					, 1);
			if (json != null) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					respons = jsonObj.getString("responsecode");

					//clear old login data

					db.delete("user",null,null);

					// The user table has already been cleared for any parsed reply, so a failed
					// login also leaves it empty.
					if (jsonObj.getString("responsecode").equals("1")) {

						// Each entry becomes one user row, but the preference details and
						// school_logo are overwritten per entry: with two entries the second one's
						// values remain, and an empty array leaves school_logo empty.
						JSONArray apArray = jsonObj.getJSONArray("result_arr");
						String school_logo="";
						for (int i = 0; i < apArray.length(); i++) {
							JSONObject prod = apArray.getJSONObject(i);
							ContentValues cv = new ContentValues();
							cv.put("Teacher_Id", prod.getString("teacher_id"));
							cv.put("Teacher_Name", prod.getString("name"));
							cv.put("Teacher_Type_Id", prod.getString("emp_roles"));
							cv.put("branch_id", prod.getString("branch_id"));
							cv.put("division_id", prod.getString("division_id"));
							cv.put("school_id", prod.getString("school_id"));
							 school_logo = prod.getString("logo");
							db.insert("user", null, cv);
							new PrefManager(context).saveEmpDetails(prod.getString("teacher_id"),prod.getString("name"),prod.getString("branch_id"),prod.getString("division_id"),prod.getString("school_id"));

						}

						new PrefManager(this).saveFCMDetails(regId,android_id);
						new PrefManager(this).saveSplashScreen(school_logo);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					respons = "error";
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				respons = "error";
			}

		} catch (Exception e) {
			e.printStackTrace();
			respons = "error";
		}
	}


	/**
	 * Updates the default locale and the resources' configuration so strings loaded afterwards,
	 * such as after the restart in showAlertForLanguage, use the chosen language.
	 */
	void change_language(String val) {
		Locale locale = null;
		locale = new Locale(val);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources()
				.getDisplayMetrics());


		// Because of this flag, the finish() that follows the dialog choice does not make
		// onDestroy delete the row that was just written.
		isLogin = 1;

	}

	/**
	 * Each button replaces the single language row, switches the locale, stores the code in
	 * preferences and restarts LoginActivity so the layout is inflated again in that language.
	 */
	public void showAlertForLanguage() {
		AlertDialog.Builder adb = new AlertDialog.Builder(LoginActivity.this);
		adb.setTitle("Alert");
		adb.setMessage("Which Language would you like to use?");
		adb.setPositiveButton("English", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				{
					db.delete("language", null, null);
					ContentValues cv = new ContentValues();
						cv.put("selected_language", "english");
						cv.put("val", "en");
					db.insert("language", null, cv);

					change_language("en");
						dialog.cancel();

					//remember the selected language (2 = English)
					new PrefManager(LoginActivity.this).saveLang("2");
					Intent i = new Intent(LoginActivity.this, LoginActivity.class);
					startActivity(i);
					finish();


				}


			}
		});

		adb.setNegativeButton("العربية", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				{

					db.delete("language", null, null);
					ContentValues cv = new ContentValues();
						cv.put("selected_language", "arabic");
						cv.put("val", "ar");
					db.insert("language", null, cv);
						change_language("ar");
						dialog.cancel();
					//remember the selected language (1 = Arabic)
					new PrefManager(LoginActivity.this).saveLang("1");
					Intent i = new Intent(LoginActivity.this, LoginActivity.class);
					startActivity(i);
					finish();

				}


			}
		});

		adb.setCancelable(false);
		adb.show();
	}
	@Override
	public void onBackPressed() {
		// "No" only closes the dialog; "yes" finishes the activity and so reaches the language
		// cleanup in onDestroy.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage(getResources().getString(R.string.exit));
		builder.setCancelable(false);
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.slide_out_right,R.anim.slide_in_left);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Runs on the changeLanguage background thread. It sends the employee id from preferences with
	 * the language code and overwrites respons with the reply code; failures are only logged, so
	 * the caller proceeds either way.
	 */
	void postData(String lng) {
		try {

				String url = "Parent_app_api/teacherLanguageChange/";
				String urlParameters="emp_id="+new PrefManager(this).getEmp_id()+"&emp_lang="+lng;

				String json = cc.sendPostData(url, urlParameters);

			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				respons = jsonObj.getString("responsecode");
				Log.e("lang", respons);
			}
		} catch (Exception e) {
			Log.e("catch",e.getMessage());
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissed first so the progress dialog does not outlive the activity's window.
		dismissProgressDialog();
		// Without a successful login and without a language choice in this instance, the row is
		// deleted and the prompt appears again on the next start. For example, a restarted
		// instance left by back or forgot-password drops the language picked in the previous
		// instance.
		if (loginSuccess == false)
		{
			if (isLogin==0)
			{
				db.delete("language", null, null);
				Log.e("langDelete", "yes");
			}
			else
			{
				Log.e("langDelete", "no");
			}
		}
		else {
			Log.e("langDelete", "no");
		}
		dbh.close();
		super.onDestroy();
	}

	private class sendDataToServer extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				postData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgressDialog();
			try {
				Log.e("Response", respons);
				// Only "1" counts as success. "error" means no usable reply, and any other code is
				// treated as bad credentials.
				if (respons.equals("1")) 
				{
					loginSuccess = true;

					//send the saved language to the server
					String lang = new PrefManager(LoginActivity.this).getLang();//1=arabic,2=english
					// The changeLanguage task shows its own progress dialog.
					new changeLanguage().execute(lang);

					Log.e("Response", respons);
				}
				else if (respons.equals("error")) {
					loginSuccess = false;
					Toast.makeText(LoginActivity.this, getString(R.string.wentwrong), Toast.LENGTH_LONG).show();
				}
				else {
					loginSuccess = false;
					Toast.makeText(LoginActivity.this, "InValid username or password", Toast.LENGTH_LONG).show();
				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}
	}


	private class changeLanguage extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... str) {
			try {

				postData(str[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

				// Runs whether or not the language update succeeded; by now respons holds that
				// call's code, not the login code.
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(i);
				Log.e("Response", respons);
				finish();


		}
	}

	/**
	 * Creates the dialog once and then reuses it. ProgressDialog.show already displays it, so the
	 * show() below matters only on later calls; the dialog is indeterminate and not cancelable.
	 */
	private void showProgressDialog() {
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);

		}
		pDialog.show();
	}

	/**
	 * Dismissing progress dialog
	 * */
	private void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();

		}
	}
}
