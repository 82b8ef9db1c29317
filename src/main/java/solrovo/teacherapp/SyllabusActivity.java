/*
 * Switches one frame between a syllabus view fragment and an add fragment, with the two buttons'
 * text colours marking the active one. A details panel starts visible and an edit panel hidden.
 * The static frameEditVisible() opens the edit panel, and the image button closes it. Tapping Add
 * clears the syllabus held by PrefManager before a new add form is shown. Both back paths return
 * to MainActivity.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import solrovo.teacherapp.commonclass.PrefManager;

public class SyllabusActivity extends AppCompatActivity {

    LinearLayout llDetails;
    /**
     * Static so frameEditVisible() works without an instance. It points to the panel of the
     * instance that last ran onCreate, until that instance is destroyed.
     */
    static LinearLayout llEdit;

    ImageView imgBack;
    ImageButton imgEditBack;
    Button btnView, btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);


        imgBack = (ImageView) findViewById(R.id.imgBackInSyllabus);
        imgEditBack = (ImageButton) findViewById(R.id.imgEditBackInSyllabus);
        btnView = (Button) findViewById(R.id.btnViewInSyllabus);
        btnAdd = (Button) findViewById(R.id.btnAddInSyllabus);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInSyllabus);
        llEdit = (LinearLayout) findViewById(R.id.llEditInSyllabus);

        // The edit panel starts hidden. Only frameEditVisible() reveals it.
        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SyllabusActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEdit.setVisibility(View.GONE);
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white));
                btnAdd.setTextColor(getResources().getColor(R.color.white2));
                fragmentBind(new SyllabusViewFragment());
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                // The stored syllabus is cleared before the new add fragment is created, so the
                // form starts empty of earlier input.
                new PrefManager(SyllabusActivity.this).removeSyllabus();
                fragmentBind(new SyllabusAddFragment());
            }
        });

        // The initial state is the same as tapping View. A restored Add form is kept.
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        // The frame is filled only on a first start. On recreation the frame keeps whichever
        // fragment was restored, and only the colours are set to match it.
        if (savedInstanceState == null) {
            fragmentBind(new SyllabusViewFragment());
        } else if (getSupportFragmentManager().findFragmentById(R.id.frameInSyllabus) instanceof SyllabusAddFragment) {
            btnView.setTextColor(getResources().getColor(R.color.white2));
            btnAdd.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points to this instance's panel. This runs before
        // super.onDestroy, while the views can still be found.
        if (llEdit == findViewById(R.id.llEditInSyllabus)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    /**
     * Throws if no live instance has run onCreate, because llEdit is then null.
     */
    static void frameEditVisible() {
        llEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Replace drops whatever fragment is in the frame, and nothing goes to the back stack.
     * commitAllowingStateLoss lets a tap commit after state is saved, but that change may not
     * survive a restore.
     */
    private void fragmentBind(Fragment fragment) {
        FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        FT.replace(R.id.frameInSyllabus, fragment);
        FT.commitAllowingStateLoss();
    }

    /**
     * The base call finishes the activity. MainActivity is then started with a slide transition.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
