/*
 * Shows a study-material screen with View and Add tabs. Each tab swaps its fragment into one frame
 * and marks itself with white text, leaving the other tab in white2. A static edit panel starts
 * hidden. Fragments in the package can reveal it through frameEditVisible, and the edit back
 * button hides it again. The back arrow and the system back key both open MainActivity and finish
 * this screen.
 */
package solrovo.teacherapp.supervisor;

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

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.PrefManager;

public class StudyMaterialActivitySup extends AppCompatActivity {

    ImageView imgBack;
    ImageButton imgEditBack;
    Button btnView, btnAdd;
    LinearLayout llDetails;
    /**
     * Static so fragments can open the edit panel through frameEditVisible without an activity
     * reference. It holds the panel from the most recent onCreate until that activity is destroyed.
     */
    static LinearLayout llEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_sup);

        imgBack = findViewById(R.id.imgBackInStudyMaterialSup);
        imgEditBack = findViewById(R.id.imgEditBackInStudyMaterialSup);
        btnView = findViewById(R.id.btnViewInStudyMaterialSup);
        btnAdd = findViewById(R.id.btnAddInStudyMaterialSup);
        llDetails = findViewById(R.id.llDetailsInStudyMaterialSup);
        // Reassigned on every onCreate, so after a recreation the static field points at the new
        // activity's panel.
        llEdit = findViewById(R.id.llEditInStudyMaterialSup);

        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyMaterialActivitySup.this, MainActivity.class);
                startActivity(intent);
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
                fragmentBind(new StudyMaterialViewFragmentSup());
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                PrefManager pf = new PrefManager(StudyMaterialActivitySup.this);
                // removeDocument runs on every Add tap, before the new Add fragment replaces the
                // current one.
                pf.removeDocument();
                fragmentBind(new StudyMaterialAddFragmentSup());
            }
        });

        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        // On first launch the View fragment is bound. After a recreation the fragment manager has
        // already restored the frame's fragment, so nothing is replaced. The highlight is only
        // swapped when that restored fragment is the Add form.
        if (savedInstanceState == null) {
            fragmentBind(new StudyMaterialViewFragmentSup());
        } else if (getSupportFragmentManager().findFragmentById(R.id.frameInStudyMaterialSup)
                instanceof StudyMaterialAddFragmentSup) {
            btnView.setTextColor(getResources().getColor(R.color.white2));
            btnAdd.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    protected void onDestroy() {
        // Compares the panel's context with this activity. Destroying an older instance after a
        // newer onCreate therefore leaves the newer instance's panel reachable.
        if (llEdit != null && llEdit.getContext() == this) {
            llEdit = null;
        }
        super.onDestroy();
    }

    static void frameEditVisible() {
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No back-stack entry is added, so the back key leaves the screen instead of returning to the
     * previous tab. commitAllowingStateLoss does not throw if state was already saved, but the
     * change may then be lost on restore.
     */
    private void fragmentBind(Fragment newfrag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameInStudyMaterialSup, newfrag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack, super finishes this activity. MainActivity is then started
        // and the slide animations are applied to the exit.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
