/*
 * Shows the syllabus screen with View and Add tabs. Each tab replaces one frame's fragment and
 * marks itself with white text, leaving the other in white2. Fragments in the package reveal the
 * static edit panel through frameEditVisible, and the edit back button hides it again. Both back
 * paths open MainActivity and finish this activity.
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

public class SyllabusActivitySup extends AppCompatActivity {

    ImageView imgBack;
    ImageButton imgEditBack;
    Button btnView, btnAdd;
    LinearLayout llDetails;
    /**
     * Static so fragments can show the edit panel through frameEditVisible. It refers to the panel
     * of the latest onCreate until that activity is destroyed.
     */
    static LinearLayout llEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_sup);

        imgBack = findViewById(R.id.imgBackInSyllabusSup);
        imgEditBack = findViewById(R.id.imgEditBackInSyllabusSup);
        btnView = findViewById(R.id.btnViewInSyllabusSup);
        btnAdd = findViewById(R.id.btnAddInSyllabusSup);
        llDetails = findViewById(R.id.llDetailsInSyllabusSup);
        // Reassigned by each onCreate, so the static field follows the newest activity's panel.
        llEdit = findViewById(R.id.llEditInSyllabusSup);

        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SyllabusActivitySup.this, MainActivity.class);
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
                fragmentBind(new SyllabusViewFragmentSup());
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                PrefManager pf = new PrefManager(SyllabusActivitySup.this);
                // removeSyllabus runs on every Add tap, before the fresh Add fragment replaces the
                // current one.
                pf.removeSyllabus();
                fragmentBind(new SyllabusAddFragmentSup());
            }
        });

        // Opens on the View tab, highlighted, with its fragment loaded. A restored Add form is kept.
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        if (savedInstanceState == null) {
            fragmentBind(new SyllabusViewFragmentSup());
        } else if (getSupportFragmentManager().findFragmentById(R.id.frameInSyllabusSup) instanceof SyllabusAddFragmentSup) {
            // The restored fragment is the Add form here, so the highlight set above is swapped to
            // match it.
            btnView.setTextColor(getResources().getColor(R.color.white2));
            btnAdd.setTextColor(getResources().getColor(R.color.white));
        }

    }

    static void frameEditVisible() {
        // After the owning activity's onDestroy has cleared the field, this call does nothing.
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // findViewById still returns this activity's panel during onDestroy. The field is
        // therefore cleared only when it belongs to this instance, not to a newer one created
        // meanwhile.
        if (llEdit == findViewById(R.id.llEditInSyllabusSup)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    /**
     * No back-stack entry is added, so the back key leaves the screen instead of returning to the
     * previous tab. commitAllowingStateLoss does not throw after state is saved.
     */
    private void fragmentBind(Fragment newfrag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameInSyllabusSup, newfrag);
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
