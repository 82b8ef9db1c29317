/*
 * Shows notices to a teacher in tabs: it applies a saved language before building the layout, then
 * wires a ViewPager to a SlidingTabLayout through NoticeToTeacherTabsPagerAdapter. Going back,
 * from either the toolbar image or the system button, starts MainActivity and finishes this
 * screen.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.adapter.NoticeToTeacherTabsPagerAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class NoticeToTeacherActivity extends AppCompatActivity {

    // common
    CommonClass cc;
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    NoticeToTeacherTabsPagerAdapter noticeToTeacherTabsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize objects
        dbh = new DatabaseAdapter(this);
        db = dbh.getWritableDatabase();

        cc = new CommonClass(this);

        // The language is applied before setContentView so the inflated layout picks up that
        // locale's resources; the val column of the first row is used, and with an empty table the
        // current locale stays.
        final Cursor oop = db.rawQuery("SELECT * FROM language", null);
        if (oop.getCount() != 0) {
            oop.moveToFirst();
            Log.e("LAN", oop.getString(oop.getColumnIndex("val")));
            String lan = oop.getString(oop.getColumnIndex("val"));
            change_language(lan);
        }
        oop.close();
        setContentView(R.layout.notice_to_techer_activity);

        SlidingTabLayout mSlidingTabLayout = findViewById(R.id.sliding_tabsInNotice);
        ViewPager mViewPager = findViewById(R.id.VpagerInNotice);

        ImageView imgBack = findViewById(R.id.imgBackInNTTA);

        // onclick
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoticeToTeacherActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // setting adapters
        noticeToTeacherTabsPagerAdapter = new NoticeToTeacherTabsPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(noticeToTeacherTabsPagerAdapter);

        mSlidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setUpTabStrinp();
    }

    /**
     * Locale.setDefault changes the process-wide default, and updateConfiguration applies the
     * locale to this activity's resources.
     */
    private void change_language(String language) {

        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * The default back handling runs first; MainActivity is then started, and the transition is
     * overridden after finish so the slide animations play.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(NoticeToTeacherActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    /**
     * Closes the database opened in onCreate; the language cursor was already closed right after
     * it was read.
     */
    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

}
