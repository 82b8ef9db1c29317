/*
 * Shows a full-screen splash image, asks Play for an immediate update, and after a two-second
 * pause sends the user to MainActivity or LoginActivity depending on whether the local user table
 * has rows. onCreate sets up the database, the optional remote splash image and the FROM extra,
 * then starts the update check and the IntentLauncher thread side by side. The two share
 * isUpdateAvailable: the update listener sets it false when it starts the update flow, and the
 * thread reads it once after its pause to decide whether to navigate.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.PrefManager;

public class SplashScreenActivity extends AppCompatActivity {
	SQLiteDatabase db;
	DatabaseAdapter dbh;
	CommonClass cc;
	ImageView imgSplash;
	private static String TAG=SplashScreenActivity.class.getName();
	/**
	 * Request code handed to the Play update flow to tag its result.
	 */
	private static int MY_REQUEST_CODE=101;
	/**
	 * Value of the FROM extra, forwarded unchanged to whichever screen comes next; stays empty
	 * when the launching intent has no extras.
	 */
	String From = "";
	/**
	 * True means no immediate update flow has been started, so the launcher may navigate.
	 */
	Boolean isUpdateAvailable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseApp.initializeApp(SplashScreenActivity.this);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		
		
		imgSplash=(ImageView) findViewById(R.id.imageView1);

		dbh = new DatabaseAdapter(SplashScreenActivity.this);
	    db = dbh.getWritableDatabase();
		cc = new CommonClass(SplashScreenActivity.this);

		String splash_url = new PrefManager(SplashScreenActivity.this).getSplashScreen();
		// An empty stored URL leaves the layout's own image in place.
		if(!splash_url.equals("")){
			Picasso.get().
					load(splash_url).
					into(imgSplash);
		}
		try{
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				From = getIntent().getExtras().getString("FROM");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// An immediate update blocks the launcher from opening the next screen
		final AppUpdateManager appUpdateManager= AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask=appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                // The flow starts only when an update is available and the immediate type is
                // allowed; an update that allows only other types is ignored here.
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    try {
                        isUpdateAvailable = false;
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashScreenActivity.this, MY_REQUEST_CODE);
                    }catch(IntentSender.SendIntentException e){
                        e.printStackTrace();
                    }
                }
            }
        });

	   new IntentLauncher().start();
	}
	
	
	
	/**
	 * Runs off the main thread so the two-second sleep does not block the UI. It reads the flag
	 * only once, so it sees a started update flow only if the update info arrived within that
	 * pause.
	 */
	private class IntentLauncher extends Thread{

		
		@Override
		public void run(){
			try{
				Thread.sleep(2000);
			}
			catch(Exception e){
				Log.e(TAG, e.getMessage());
			}

			try{
				// When the flag is false the thread skips navigation and resets it to true,
				// leaving the splash screen open behind the update flow.
				if(isUpdateAvailable) {
					Cursor c = db.rawQuery("SELECT * FROM user", null);

					Intent login;
					// Any row in user counts as a signed-in user; zero rows lead to the login
					// screen.
					if (c.getCount() != 0) {
						login = new Intent(SplashScreenActivity.this, MainActivity.class);
						login.putExtra("FROM", From);
						startActivity(login);
						finish();

					} else {
						login = new Intent(SplashScreenActivity.this, LoginActivity.class);
						login.putExtra("FROM", From);
						startActivity(login);
						finish();
						Toast.makeText(SplashScreenActivity.this,"InValid Child Code", Toast.LENGTH_LONG).show();
					}

					if (c != null) {
						c.close();
					}
				}else{
					isUpdateAvailable = true;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
