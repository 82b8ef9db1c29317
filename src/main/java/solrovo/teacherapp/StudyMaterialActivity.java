/*
 * Switches one frame between a study-material view fragment and an add fragment, using two buttons
 * whose text colours mark the active choice. A details panel starts visible and an edit panel
 * hidden. Other code can open the edit panel through the static frameEditVisible(), and the image
 * button closes it again. Tapping Add clears the document held by PrefManager before a new add
 * form is created. Both the back image and the system back key return to MainActivity.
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

public class StudyMaterialActivity extends AppCompatActivity {

    LinearLayout llDetails;
    /**
     * Static so that frameEditVisible() can reach it without an instance. It holds the panel of
     * whichever instance ran onCreate last, until that instance is destroyed.
     */
    static LinearLayout llEdit;

    ImageView imgBack;
    ImageButton imgEditBack;
    Button btnView, btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);


        imgBack = (ImageView) findViewById(R.id.imgBackInStudyMaterial);
        imgEditBack = (ImageButton) findViewById(R.id.imgEditBackInStudyMaterial);
        btnView = (Button) findViewById(R.id.btnViewInStudyMaterial);
        btnAdd = (Button) findViewById(R.id.btnAddInStudyMaterial);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInStudyMaterial);
        llEdit = (LinearLayout) findViewById(R.id.llEditInStudyMaterial);

        // The edit panel starts hidden. Only frameEditVisible() opens it, and imgEditBack hides it
        // again.
        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudyMaterialActivity.this, MainActivity.class);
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
                fragmentBind(new StudyMaterialViewFragment());
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                // The stored document is cleared before the new add fragment is created, so the
                // form does not start from an earlier entry.
                new PrefManager(StudyMaterialActivity.this).removeDocument();
                fragmentBind(new StudyMaterialAddFragment());
            }
        });

        // A restored fragment is kept. With nothing restored, the first state matches a tap on View.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frameInStudyMaterial);
        // After a recreation with the add form open, the restored add fragment is found here and
        // Add stays highlighted instead of View.
        if (current instanceof StudyMaterialAddFragment) {
            btnView.setTextColor(getResources().getColor(R.color.white2));
            btnAdd.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnView.setTextColor(getResources().getColor(R.color.white));
            btnAdd.setTextColor(getResources().getColor(R.color.white2));
            if (current == null) {
                fragmentBind(new StudyMaterialViewFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still refers to this instance's panel. If a newer
        // instance has already run onCreate, its panel is left in place.
        if (llEdit == findViewById(R.id.llEditInStudyMaterial)) {
            llEdit = null;
        }
    }

    /**
     * While no live instance has run onCreate, llEdit is null and this throws.
     */
    static void frameEditVisible() {
        llEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Replace removes whatever fragment is in the frame. Nothing is added to the back stack, so
     * the back key never steps between View and Add. commitAllowingStateLoss lets a tap commit
     * even after state is saved, but such a change can be missing after restore.
     */
    private void fragmentBind(Fragment fragment) {
        FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        FT.replace(R.id.frameInStudyMaterial, fragment);
        FT.commitAllowingStateLoss();
    }

    /**
     * The base call finishes this activity. MainActivity is then started with a slide transition,
     * so back leaves the screen rather than popping fragments.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
