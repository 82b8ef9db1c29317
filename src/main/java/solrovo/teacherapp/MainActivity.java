/*
 * Shows a two-column grid of module tiles built from the local moduleList table, and opens the
 * matching screen when a tile is tapped. On creation it applies the stored language and asks for
 * storage and camera permissions if any is missing. It then does one of three things: it sends the
 * user to LoginActivity when the user table is empty, it loads the modules from the server through
 * SettingsFromServer, or it reuses the labels already held in Config. populateModules turns each
 * stored module name into a localized label and an icon in two parallel Config lists, which
 * RecyclerAdapter reads by position and dispatches on by label text. The background tasks share
 * one progress dialog and the loginStatus field: deviceLoginStatus asks the server whether this
 * device is still logged in, and deleteFCMDevice unregisters the device, empties every table and
 * leaves the screen.
 */
package solrovo.teacherapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.supervisor.AbsenteesActivitySup;
import solrovo.teacherapp.supervisor.AttendanceSup;
import solrovo.teacherapp.supervisor.ContactListActivitySup;
import solrovo.teacherapp.supervisor.HomeWorkCheckActivitySup;
import solrovo.teacherapp.supervisor.HomeworkActivitySup;
import solrovo.teacherapp.supervisor.MarkSheetReportActivitySup;
import solrovo.teacherapp.supervisor.NotebookCorrectionNewSupActivity;
import solrovo.teacherapp.supervisor.NoticeToParentActivitySup;
import solrovo.teacherapp.supervisor.NoticeToTeacherActivitySup;
import solrovo.teacherapp.supervisor.StudentEvaluationActivitySup;
import solrovo.teacherapp.supervisor.StudyMaterialActivitySup;
import solrovo.teacherapp.supervisor.SubstitutionSup;
import solrovo.teacherapp.supervisor.SyllabusActivitySup;
import solrovo.teacherapp.supervisor.TeachPlanSupervisorActivitySup;
import solrovo.teacherapp.supervisor.TeacherLeaveActivitySup;
import solrovo.teacherapp.supervisor.UploadVideoSupActivity;
import solrovo.teacherapp.supervisor.VirtualClassTimeTableActivitySup;
import solrovo.teacherapp.supervisor.VirtualClassroomSupActivity;

public class MainActivity extends AppCompatActivity implements Constants {
	RecyclerView recyclerView;
	/**
	 * One writable handle, used both on the UI thread and from doInBackground, where getModuleList
	 * inserts into moduleList.
	 */
	SQLiteDatabase db;
	DatabaseAdapter dbh;
	ImageView imgSetting, imgLogout;
	RecyclerView.Adapter adapter;
	CommonClass cc;
	/**
	 * Static because every tile tap finishes this activity and a later tap starts a new
	 * MainActivity. The position saved by one instance's onPause is what the next instance's
	 * onResume scrolls to.
	 */
	static int currentVisiblePosition ;
	/**
	 * Overwritten for every element getModuleList receives, so after a fetch this holds the last
	 * element's _id. SettingsFromServer.onPostExecute reads it to number the local Quiz row.
	 */
	String ModuleId = "0";
	/**
	 * Same as ModuleId but for order_number. It stays "0" when no element was received.
	 */
	String OrderNumber = "0";
	ProgressDialog pDialog;
	/**
	 * loginStatus is shared by two tasks. getLoginStatus stores the server's "status" in it, and
	 * getDeleteFCM stores "1" on success. The empty start value passes neither onPostExecute check
	 * until a reply arrives. response only receives the responsecode from postData.
	 */
	String loginStatus = "", response = "";
	/**
	 * Becomes true only when deviceLoginStatus sees status "2". It decides whether a successful
	 * deleteFCMDevice opens LoginActivity or just finishes.
	 */
	boolean loginPage = false;
	/**
	 * Set while populateModules walks the rows. Whichever of "Virtual Classroom" or "Virtual
	 * Classroom-Sup" comes last in order wins, and that choice selects which four extra tiles are
	 * appended.
	 */
	boolean supModule = false;
	/**
	 * Order matters: index 0, READ_EXTERNAL_STORAGE, is the only result onRequestPermissionsResult
	 * inspects.
	 */
	private static String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dbh = new DatabaseAdapter(this);
		db = dbh.getWritableDatabase();
		cc = new CommonClass(this);

		/*   checking language (english or arabic) to display words in english or arabic starts */
		Cursor cur1 = db.rawQuery("SELECT * FROM language", null);
		// Only the first row is used. showAlertForLanguage keeps the table at exactly one row
		// holding "en" or "ar". The locale is applied before setContentView so the layout inflates
		// with the chosen strings. With no row, the device default stays.
		if (cur1.getCount() != 0) {
			cur1.moveToFirst();
			Log.e("LAN", cur1.getString(cur1.getColumnIndex("val")));
			change_language(cur1.getString(cur1.getColumnIndex("val")));
		}
		cur1.close();
		/*   checking language (english or arabic) to display words in english or arabic ends */

		setContentView(R.layout.activity_new_main);

		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		imgLogout = (ImageView) findViewById(R.id.imgLogout);

		recyclerView = findViewById(R.id.rvHome);

		// Runtime permission requests exist only from Android M (API 23) on. Earlier versions
		// grant manifest permissions at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// All three permissions are requested even if only one is missing. Request code 1
				// is the case that onRequestPermissionsResult handles.
				ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1);
			}

		}


		Cursor cursor = db.rawQuery("SELECT * FROM user", null);

		// Any row in the user table counts as logged in. With none, this screen hands over to
		// LoginActivity and closes itself.
		if (cursor.getCount() == 0) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			finish();
		} else {
			// SettingsFromServer clears this static flag after its first load, so later creations
			// take the cached branch below.
			if (Config.isFirstTime) {
				Log.e("HERE", "First Time");
				new SettingsFromServer().execute();
			} else {
				// In the cached branch the adapter is built without calling populateModules. It
				// therefore shows whatever Config.listDataHeader holds in memory, or no tiles if
				// that list is null.
				Cursor cursor1 = db.rawQuery("SELECT * FROM moduleList",null);
				if (cursor1.getCount() != 0) {
					Log.e("HERE", "Data Already there");
					recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
					adapter = new RecyclerAdapter();
					recyclerView.setAdapter(adapter);
					recyclerView.invalidate();
				} else {
					Log.e("HERE", "No Data");
					// The table can be empty here, for example after showAlertForLanguage deleted
					// it, so the modules are fetched and labelled again.
					new SettingsFromServer().execute();
				}
				cursor1.close();
			}
		}

		// The cursor is closed only after the branches because getCount was read first.
		if(cursor!=null){
			cursor.close();
		}

		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAlertForLanguage();
			}
		});

		// The logout confirmation shows only a bottom sheet; only Yes starts deleteFCMDevice.
		// loginPage is still false unless deviceLoginStatus saw "2", so a manual logout ends with
		// finish() rather than LoginActivity.
		imgLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View bottomSheetView = layoutInflater.inflate(R.layout.delete_bottom_sheet, null);
				Button btnNo = bottomSheetView.findViewById(R.id.deleteNoBtnInBottomSheet);
				Button btnYes = bottomSheetView.findViewById(R.id.deleteYesBtnInBottomSheet);
				TextView lblInBottomSheet = bottomSheetView.findViewById(R.id.lblInBottomSheet);
				lblInBottomSheet.setText(R.string.are_you_sure_close);
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						bottomSheetDialog.dismiss();
						new deleteFCMDevice().execute();
					}
				});
				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						bottomSheetDialog.dismiss();
					}
				});
				bottomSheetDialog.setContentView(bottomSheetView);
				bottomSheetDialog.setCanceledOnTouchOutside(true);
				bottomSheetDialog.show();
			}
		});
		// Runs on every creation, including the branch that has already started LoginActivity and
		// called finish(). A reply of status "2" turns into a forced logout.
		new deviceLoginStatus().execute();
	}

	/**
	 * Changes both the default Locale and this activity's resource configuration. Only strings
	 * resolved afterwards follow it; views that are already inflated keep their old text, which is
	 * why a language choice restarts the activity.
	 */
	void change_language(String language) {
		Locale locale2 = new Locale(language);
		Locale.setDefault(locale2);
		Configuration config = new Configuration();
		config.locale = locale2;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * Both buttons follow the same sequence: replace the stored language row, apply the locale,
	 * save the numeric code, clear moduleList, then report the code to the server through
	 * changeLanguage, which restarts this screen.
	 */
	public void showAlertForLanguage() {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
		myDialog.setTitle("Alert");
		myDialog.setMessage("Which Language would you like to use?");
		myDialog.setPositiveButton("English", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Deleting before inserting keeps exactly one row, which onCreate relies on when
				// it reads only the first.
				db.delete("language", null, null);
				ContentValues cv = new ContentValues();
				cv.put("selected_language", "english");
				cv.put("val", "en");
				db.insert("language", null, cv);
				change_language("en");
				arg0.cancel();
				// English is stored and sent as "2"; Arabic, below, as "1".
				new PrefManager(MainActivity.this).saveLang("2");
				// Clearing the modules sends the restarted activity into the "No Data" branch.
				// SettingsFromServer then refetches and populateModules resolves every label in
				// the new language.
				db.delete("moduleList", null, null);
				new changeLanguage().execute("2");
			}
		});
		myDialog.setNegativeButton("العربية", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				db.delete("language", null, null);
				ContentValues cv = new ContentValues();
				cv.put("selected_language", "arabic");
				cv.put("val", "ar");
				db.insert("language", null, cv);
				change_language("ar");
				arg0.cancel();
				new PrefManager(MainActivity.this).saveLang("1");
				db.delete("moduleList", null, null);
				new changeLanguage().execute("1");

			}
		});
		myDialog.show();
	}

	/**
	 * Called from changeLanguage.doInBackground. It posts a form-encoded body with the employee id
	 * and language code, and keeps the reply's responsecode in response. Any failure is only
	 * logged, and the restart in onPostExecute happens either way.
	 */
	void postData(String val) {
		try {
			String url = "Parent_app_api/teacherLanguageChange/";
			String param = "emp_id=" + new PrefManager(this).getEmp_id()
					+ "&emp_lang=" + val;
			String jsonStr = cc.sendPostData(url, param);
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				this.response = jsonObj.getString("responsecode");
				Log.e("lang", response);
			}
		} catch (Exception e) {
			Log.e("catch", e.getMessage());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1, the one used in onCreate, is handled.
		switch (requestCode) {
			case 1:
				// Only the first result, READ_EXTERNAL_STORAGE, decides. An empty results array,
				// as when the request is interrupted, also shows the alert.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					cc.showAlertWithTitle(getResources().getString(R.string.alert), getResources().getString(R.string.cant_capture));

				}
				return;
		}
	}

	/**
	 * Reads every table name from sqlite_master and then deletes all rows from each. The schema
	 * stays, so the tables are empty but present for the next login. The names are collected
	 * before any delete so the cursor is fully read first.
	 */
	void deleteAllTables() {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		List<String> tables = new ArrayList<>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		for (String table : tables) {
			db.delete(table, null, null);
		}
		if(c!=null){
			c.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout manager is null until one of the adapter paths has run, for instance while
		// SettingsFromServer is still fetching. In that case the saved position is left for a
		// later resume.
		if(recyclerView.getLayoutManager()!=null) {
			recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
			// Reset so the saved position is applied only once.
			currentVisiblePosition = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(recyclerView.getLayoutManager()!=null) {
			// The cast works because the grid's GridLayoutManager is a subclass of
			// LinearLayoutManager.
			currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}
	}

	void populateModules() {
		// Casting makes ordering numeric: orders "9" and "10" come out 9 then 10, whereas text
		// ordering would put "10" first.
		Cursor cursor = db.rawQuery("SELECT * FROM moduleList ORDER BY CAST(order_number AS INTEGER) ASC",null);
		// With no rows, the Config lists are not reset and keep whatever an earlier call left. The
		// adapter below is still rebuilt over them.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// Fresh lists on every call so that rebuilding does not duplicate tiles.
			Config.listDataHeader = new ArrayList<>();
			Config.userGroupImages = new ArrayList<>();
			do {
				String s = cursor.getString(cursor.getColumnIndex("name"));
				// Names must match exactly, including case and spelling such as "Student
				// Evalution". A name with no case adds nothing. Every case adds to both lists,
				// which keeps label and icon at the same index for the adapter.
				switch (s) {
					case "Student Evalution":
						Config.listDataHeader.add(getString(R.string.evaluation));
						Config.userGroupImages.add(R.mipmap.new_student_evaluation);
						break;

					case "homework check":
						Config.listDataHeader.add(getString(R.string.homeworkcheck));
						Config.userGroupImages.add(R.mipmap.new_homework_check);
						break;

					case "marksheet report":
						Config.listDataHeader.add(getString(R.string.marksreport));
						Config.userGroupImages.add(R.mipmap.new_mark_sheet_report);
						break;

					case "mark sheet report -Sup":
						Config.listDataHeader.add(getString(R.string.marksreport_sup));
						Config.userGroupImages.add(R.mipmap.new_mark_sheet_report);
						break;

					case "notice":
						Config.listDataHeader.add(getString(R.string.notice));
						Config.userGroupImages.add(R.mipmap.new_notice);
						break;

					case "Notice to teacher":
						Config.listDataHeader.add(getString(R.string.teachernotice));
						Config.userGroupImages.add(R.mipmap.new_notice_to_teacher);
						break;

					case "Notice to parent":
						Config.listDataHeader.add(getString(R.string.parentnotice));
						Config.userGroupImages.add(R.mipmap.new_notice_to_parent);
						break;

					case "teacher Leave":
						Config.listDataHeader.add(getString(R.string.teachleave));
						Config.userGroupImages.add(R.mipmap.new_teacher_leave);
						break;

					case "student leave":
						Config.listDataHeader.add(getString(R.string.student_leave_request));
						Config.userGroupImages.add(R.mipmap.new_student_leave);
						break;

					case "absentees":
						Config.listDataHeader.add(getString(R.string.absentees));
						Config.userGroupImages.add(R.mipmap.new_attendance);
						break;

					case "attendance":
						Config.listDataHeader.add(getString(R.string.attendance_name));
						Config.userGroupImages.add(R.mipmap.new_attendance);
						break;

					case "class teacher":
						Config.listDataHeader.add(getString(R.string.classTeacher));
						Config.userGroupImages.add(R.mipmap.new_class_teacher);
						break;

					case "notebook check":
						Config.listDataHeader.add(getString(R.string.notebook_check));
						Config.userGroupImages.add(R.mipmap.new_notebook_check);
						break;

					case "communication":
						Config.listDataHeader.add(getString(R.string.request_corner));
						Config.userGroupImages.add(R.mipmap.new_parent_link);
						break;

					case "Emergency":
						Config.listDataHeader.add(getString(R.string.emergency));
						Config.userGroupImages.add(R.mipmap.new_emergency);
						break;

					case "homework":
						Config.listDataHeader.add(getString(R.string.homework));
						Config.userGroupImages.add(R.mipmap.new_home_work);
						break;

					case "Teacher attendance":
						Config.listDataHeader.add(getString(R.string.teacher_attendance));
						Config.userGroupImages.add(R.mipmap.new_teacher_attendance);
						break;

					case "Bulletin board":
						Config.listDataHeader.add(getString(R.string.noticeboard));
						Config.userGroupImages.add(R.mipmap.new_bulletin_board);
						break;

					case "Broadcast":
						Config.listDataHeader.add(getString(R.string.broadcast));
						Config.userGroupImages.add(R.mipmap.new_broadcast);
						break;

					case "student profile":
						Config.listDataHeader.add(getString(R.string.studentprofile));
						Config.userGroupImages.add(R.mipmap.new_student_profile);
						break;

					case "gallery":
						Config.listDataHeader.add(getString(R.string.gallery_name));
						Config.userGroupImages.add(R.mipmap.new_gallery);
						break;

					case "classroutine":
						Config.listDataHeader.add(getString(R.string.class_routine));
						Config.userGroupImages.add(R.mipmap.new_class_routine);
						break;

					case "Help Videos":
						Config.listDataHeader.add(getString(R.string.help_videos));
						Config.userGroupImages.add(R.mipmap.new_help_videos);
						break;

					case "classwall":
						Config.listDataHeader.add(getString(R.string.livefeed));
						Config.userGroupImages.add(R.mipmap.new_class_wall);
						break;

					case "Leave request":
						Config.listDataHeader.add(getString(R.string.leave_request));
						Config.userGroupImages.add(R.mipmap.new_leave_request);
						break;

					case "subject teacher":
						Config.listDataHeader.add(getString(R.string.subject_teacher));
						Config.userGroupImages.add(R.mipmap.new_subject_teacher);
						break;

					case "Teachplan":
						Config.listDataHeader.add(getString(R.string.teach_plan));
						Config.userGroupImages.add(R.mipmap.new_teach_plans);
						break;

					case "Teachplan -Sup":
						Config.listDataHeader.add(getString(R.string.teach_plan_sup));
						Config.userGroupImages.add(R.mipmap.teachplans);
						break;

					case "substitution":
						Config.listDataHeader.add(getString(R.string.substitution));
						Config.userGroupImages.add(R.mipmap.new_substitution);
						break;

					case "substitution -Sup":
						Config.listDataHeader.add(getString(R.string.substitution_sup));
						Config.userGroupImages.add(R.mipmap.new_substitution_sup);
						break;

					case "teacherlink":
						Config.listDataHeader.add(getString(R.string.request_corner_sup));
						Config.userGroupImages.add(R.mipmap.new_teacherlink);
						break;

					case "Teacher attendance - Sup":
						Config.listDataHeader.add(getString(R.string.teacher_attendance_sup));
						Config.userGroupImages.add(R.mipmap.new_teacher_attendance_sup);
						break;

					// Clears the flag, so the teacher set of extra tiles is appended unless a
					// later "Virtual Classroom-Sup" row sets it again.
					case "Virtual Classroom":
						supModule = false;
						Config.listDataHeader.add(getString(R.string.virtual_classroom));
						Config.userGroupImages.add(R.mipmap.new_virtual_classroom);
						break;

					case "Virtual Class TimeTable-Sup":
						Config.listDataHeader.add(getString(R.string.virtual_class_timetable_sup));
						Config.userGroupImages.add(R.mipmap.new_virtual_class_timetable);
						break;

					case "Virtual Classroom-Sup":
						supModule = true;
						Config.listDataHeader.add(getString(R.string.virtual_classroom_sup));
						Config.userGroupImages.add(R.mipmap.new_virtual_classroom);
						break;

					case "Virtual Class TimeTable":
						Config.listDataHeader.add(getString(R.string.virtual_class_timetable));
						Config.userGroupImages.add(R.mipmap.new_virtual_class_timetable);
						break;

					case "notebook correction":
						Config.listDataHeader.add(getString(R.string.notebook_correction));
						Config.userGroupImages.add(R.mipmap.new_notebook_correction);
						break;

					case "Student Evalution -Sup":
						Config.listDataHeader.add(getString(R.string.student_evaluation_sup));
						Config.userGroupImages.add(R.mipmap.new_student_evaluation);
						break;
					case "Quiz":
						Config.listDataHeader.add(getString(R.string.quiz));
						Config.userGroupImages.add(R.mipmap.quiz);
						break;
				}
			} while (cursor.moveToNext());
			// The four extra tiles are added on the device after the sorted server rows. For
			// example, rows "attendance", "Virtual Classroom-Sup" and "Quiz" give three tiles plus
			// the four supervisor tiles, seven in all.
			if (supModule) {
				Config.listDataHeader.add(getString(R.string.upload_videos_sup));
				Config.userGroupImages.add(R.mipmap.upload_video);

				Config.listDataHeader.add(getString(R.string.Study_Material_Sup));
				Config.userGroupImages.add(R.mipmap.new_study_material);

				Config.listDataHeader.add(getString(R.string.syllabus_sup));
				Config.userGroupImages.add(R.mipmap.new_syllabus);

				Config.listDataHeader.add(getString(R.string.homework_sup));
				Config.userGroupImages.add(R.mipmap.new_home_work);
			} else {
				Config.listDataHeader.add(getString(R.string.Study_Material));
				Config.userGroupImages.add(R.mipmap.new_study_material);

				Config.listDataHeader.add(getString(R.string.syllabus));
				Config.userGroupImages.add(R.mipmap.new_syllabus);

				Config.listDataHeader.add(getString(R.string.schedule_virtual_class));
				Config.userGroupImages.add(R.mipmap.schedule_virtual_class);

				Config.listDataHeader.add(getString(R.string.upload_videos));
				Config.userGroupImages.add(R.mipmap.upload_video);
			}
		}
		// A two-column grid; RecyclerAdapter reads the lists just built.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		adapter = new RecyclerAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.invalidate();
		if(cursor!=null){
			cursor.close();
		}
	}

	/**
	 * Runs on the background thread of SettingsFromServer. It replaces the rows of moduleList with
	 * the modules the server lists for the user's role, school and branch.
	 */
	void getModuleList() {
		try {
			Jsonfunctions sh1 = new Jsonfunctions();
			// The role comes from the first user row. With an empty user table no request is made
			// and moduleList is left unchanged.
			Cursor cursor = db.rawQuery("SELECT Teacher_Type_Id FROM user", null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				String role_id = cursor.getString(cursor.getColumnIndex("Teacher_Type_Id"));
				String jsonStr1 = sh1.makeServiceCall(Config.ip + "Teacher_Login_api/employeeModuleList/roles/" + role_id
						+ "/school_id/" + new PrefManager(this).getSchool_id()
						+ "/branch_id/" + new PrefManager(this).getBranch_id(),  1);
				if (jsonStr1 != null) {
					try {
						JSONObject jsonObj1 = new JSONObject(jsonStr1);
						// The delete happens as soon as the reply parses as JSON, before
						// responsecode is checked. A reply with responsecode "0" therefore leaves
						// the table empty, and SettingsFromServer then adds only Quiz, so the grid
						// shows Quiz plus the four appended tiles.
						db.delete("moduleList", null, null);
						if (jsonObj1.getString("responsecode").equals("1")) {
							JSONArray root = jsonObj1.getJSONArray("result_arr");

							// Each element becomes one row of text values. If an element lacks a
							// field, the JSONException ends the loop, and the rows inserted so far
							// remain.
							for (int k = 0; k < root.length(); k++) {
								JSONObject c1 = root.getJSONObject(k);
								ContentValues cv = new ContentValues();
								cv.put("id", c1.getString("_id"));
								ModuleId = c1.getString("_id");
								cv.put("name", c1.getString("name"));
								cv.put("order_number",c1.getString("order_number"));
								OrderNumber = c1.getString("order_number");
								db.insert("moduleList", null, cv);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server whether this employee's device, identified by FCM id and Android id, is
	 * still logged in. Only the reply's "status" is kept, in loginStatus, for
	 * deviceLoginStatus.onPostExecute.
	 */
	void getLoginStatus() {

		try {
			Jsonfunctions sh1 = new Jsonfunctions();
			String jsonStr1 = sh1.makeServiceCall(Config.ip + "Parent_app_api/deviceLoginStatus/parent_id/" + new PrefManager(this).getEmp_id() + "/fcm_id/" + new PrefManager(this).getFCMID() + "/device_id/" + new PrefManager(this).getAndroidID() + "/user_type/2", 1);
			Log.e("jsonStr", jsonStr1);
			if (jsonStr1 != null) {
				try {
					JSONObject jsonObj1 = new JSONObject(jsonStr1);

					if (jsonObj1.getString("responsecode").equals("1")) {

						// A value of "2" triggers the forced logout; any other value changes
						// nothing.
						loginStatus = jsonObj1.getString("status");

					} else {

						Toast.makeText(this, getResources().getString(R.string.no_records), Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters this device on the server using the same identifiers as getLoginStatus. On
	 * success it writes "1" into loginStatus. On failure loginStatus keeps its previous value:
	 * after a status of "2", for example, it stays "2", and deleteFCMDevice does nothing.
	 */
	void getDeleteFCM() {

		try {
			Jsonfunctions sh1 = new Jsonfunctions();
			String jsonStr1 = sh1.makeServiceCall(Config.ip + "Parent_app_api/deviceFCMDelete/parent_id/" + new PrefManager(this).getEmp_id() + "/fcm_id/" + new PrefManager(this).getFCMID() + "/device_id/" + new PrefManager(this).getAndroidID() + "/user_type/2", 1);
			Log.e("jsonStr", jsonStr1);
			if (jsonStr1 != null) {
				try {
					JSONObject jsonObj1 = new JSONObject(jsonStr1);

					if (jsonObj1.getString("responsecode").equals("1")) {

						loginStatus = jsonObj1.getString("responsecode");

					} else {

						Toast.makeText(this, getResources().getString(R.string.no_records), Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates one indeterminate dialog that back-press cannot cancel, and reuses it afterwards.
	 * Every task shows this same dialog, so the first task to finish hides it while others may
	 * still run.
	 */
	private void showProgressDialog() {
		if (pDialog == null)
			pDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.pls_wait), true, false);
		pDialog.show();
	}

	/**
	 * Guarded so that dismissing a dialog that was never created or is already hidden does
	 * nothing.
	 */
	private void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Dismissed before super so that a dialog still showing is not leaked past its window.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Calls getDeleteFCM in the background. When the server confirmed with "1", it clears the
	 * stored employee details and every table, then leaves the screen.
	 */
	class deleteFCMDevice extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getDeleteFCM();
			} catch (Exception e) {
				Log.e("catch", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result2) {
			dismissProgressDialog();
			if (loginStatus.equals("1")) {
				// Clearing preferences and tables before navigating means the next MainActivity
				// finds an empty user table and goes to login.
				new PrefManager(MainActivity.this).removeEmpDetails();
				deleteAllTables();
				// Only the forced path from deviceLoginStatus opens LoginActivity; a manual logout
				// just closes this screen.
				if (loginPage) {
					Intent in = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(in);
					finish();
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Checks the device's login state in the background. When the server reports "2", it forces
	 * the logout path with loginPage set.
	 */
	class deviceLoginStatus extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getLoginStatus();
			} catch (Exception e) {
				Log.e("catch", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result2) {
			dismissProgressDialog();
			if (loginStatus.equals("2")) {
				loginPage = true;
				new deleteFCMDevice().execute();
			}
		}
	}

	/**
	 * Turns the parallel Config lists into tiles and starts a screen chosen by the tapped tile's
	 * label.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_home, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			// Both lists are indexed by the same position, so they must stay equal in length;
			// populateModules keeps them so.
			holder.itemTitle.setText(Config.listDataHeader.get(position));
			holder.imgItem.setImageResource(Config.userGroupImages.get(position));
			holder.rlHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tile is identified by its visible text compared with string resources in
					// the current locale, and the first equal branch wins. Every branch calls
					// finish(), so back from the new screen does not return here. Only attendance
					// opens without the cc.isOnline() check the other branches make.
					if (holder.itemTitle.getText().toString().equals(getString(R.string.attendance_name))) {
						Intent in = new Intent(MainActivity.this, Attendance.class);
						startActivity(in);
						finish();
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.class_routine))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, ClassRoutinrActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.homework))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, HomeworkActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.notice))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NoticeToTeacherActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.livefeed))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, LiveFeedActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.evaluation))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, EvaluationActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.gallery_name))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, AlbumActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.help_videos))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, HelpVideosActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.teacher_attendance))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, TeacherAttendnceActitvity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.noticeboard))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NoticeboardActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.leave_request))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, TeacherLeave.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.student_leave_request))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, StudentLeave.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.studentprofile))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, StudentProfile.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.emergency))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, EmergencyActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.virtual_classroom))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, VirtualClassroomActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.teach_plan))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, TeachPlanActitvity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.subject_teacher))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, Subject_Teacher_Activity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.classTeacher))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, ClassTeacherActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.substitution))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, Substitution.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.notebook_check))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NotebookCorrectionNewActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.marksreport))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NewMarksheetReport.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.request_corner))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, ContactListActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.broadcast))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, BroadcastActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.daily_update))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, DailyUpdatesActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.exit_reentry))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, Exit_Re_Entry_Activity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					} else if (holder.itemTitle.getText().toString().equals(getString(R.string.quiz))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, QuizModuleMain.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.parentnotice))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NoticeToParentActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.teachernotice))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NoticeToTeacherActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.teachleave))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, TeacherLeaveActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.absentees))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, AbsenteesActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.substitution_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, SubstitutionSup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.student_evaluation_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, StudentEvaluationActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.homeworkcheck))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, HomeWorkCheckActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getString(R.string.teach_plan_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, TeachPlanSupervisorActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.teacher_attendance_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, AttendanceSup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.virtual_classroom_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, VirtualClassroomSupActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.virtual_class_timetable))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, VirtualClassTimetableActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.notebook_correction))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, NotebookCorrectionNewSupActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.request_corner_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, ContactListActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.marksreport_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, MarkSheetReportActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.upload_videos))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, UploadVideos.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.schedule_virtual_class))) {
						if (cc.isOnline()) {
							// The stored virtual timetable is cleared before the scheduling screen
							// opens.
							new PrefManager(MainActivity.this).removeVirtualTimeTable();
							Intent in = new Intent(MainActivity.this, ScheduleVirtualClass.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.upload_videos_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, UploadVideoSupActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.virtual_class_timetable_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, VirtualClassTimeTableActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.Study_Material))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, StudyMaterialActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.syllabus))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, SyllabusActivity.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.Study_Material_Sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, StudyMaterialActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
					else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.syllabus_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, SyllabusActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}else if (holder.itemTitle.getText().toString().equals(getResources().getString(R.string.homework_sup))) {
						if (cc.isOnline()) {
							Intent in = new Intent(MainActivity.this, HomeworkActivitySup.class);
							startActivity(in);
							finish();
						} else {
							cc.showAlertForInternet();
						}
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// The list is null before populateModules has run, which gives an empty grid.
			if (Config.listDataHeader != null) {
				return Config.listDataHeader.size();
			}
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Every position gets its own view type, so a holder is never reused for a different
			// tile.
			return position;
		}

		/**
		 * Holds the views of one item_home tile. rlHome is the clickable card that receives the
		 * listener in onBindViewHolder.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			TextView itemTitle, itemCounter;
			CardView rlHome;
			ImageView imgItem;

			private ViewHolder(View itemView) {
				super(itemView);
				itemTitle = (TextView) itemView.findViewById(R.id.lblItemName);
				itemCounter = (TextView) itemView.findViewById(R.id.lblItemAlertCounter);
				rlHome = (CardView) itemView.findViewById(R.id.rlCardHolder);
				imgItem = (ImageView) itemView.findViewById(R.id.imgItemImage);
			}
		}
	}

	/**
	 * The first-load path. It fetches the academic year and the module list in the background,
	 * adds the local Quiz row, marks loading as done and builds the grid.
	 */
	private class SettingsFromServer extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}


		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// If getAcademicYear throws, getModuleList is skipped. The catch still lets
				// onPostExecute build the grid from whatever moduleList holds.
				cc.getAcademicYear(new PrefManager(MainActivity.this).getBranch_id());
				getModuleList();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * The Quiz tile is added here on the device, not by the server. Its id and order come from
		 * ModuleId and OrderNumber, which hold the values of the last element of result_arr, not
		 * the largest ones. For example, if the last element has _id "40" and order_number "25",
		 * Quiz gets id 41 and order 26. If nothing was received, both fields keep their default
		 * "0", so Quiz gets id 1 and order 1. Both values must be integer strings for
		 * Integer.valueOf to parse them. The row is inserted only when moduleList holds no Quiz
		 * row, so the rows that a failed getModuleList leaves keep their one Quiz.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// append a local "Quiz" module after the last module received from the server
			if (DatabaseUtils.queryNumEntries(db, "moduleList", "name=?", new String[]{"Quiz"}) == 0) {
				int tmp = Integer.valueOf(ModuleId);
				int tmpOrder = Integer.valueOf(OrderNumber);
				ContentValues cv = new ContentValues();
				cv.put("id", String.valueOf(tmp+1));
				cv.put("name", "Quiz");
				cv.put("order_number",String.valueOf(tmpOrder+1));
				db.insert("moduleList", null, cv);
			}
			dismissProgressDialog();
			// Later creations of this activity use the cached moduleList instead of fetching
			// again.
			Config.isFirstTime = false;
			// populateModules runs after the Quiz insert so that Quiz is sorted into the grid with
			// the server modules.
			populateModules();
		}
	}

	/**
	 * Sends the new language code to the server, then restarts this screen.
	 */
	private class changeLanguage extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is "1" for Arabic or "2" for English, as passed by
				// showAlertForLanguage.
				postData(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result2) {
			dismissProgressDialog();
			// The restart happens whether the post succeeded or not. The new instance reads the
			// language row in onCreate and, with moduleList cleared, fetches and labels the
			// modules again.
			Intent in = new Intent(MainActivity.this, MainActivity.class);
			startActivity(in);
			finish();

		}
	}
}
