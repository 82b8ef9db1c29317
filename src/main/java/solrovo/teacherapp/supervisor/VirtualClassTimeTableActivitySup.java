/*
 * Hosts the supervisor's virtual class timetable screen, with View and Add tabs that swap
 * fragments into one frame, plus an edit panel that starts hidden. The active tab's text is white
 * and the other's is white2, and View is shown first. The static llEdit reference lets
 * frameEditVisible reveal the edit panel from elsewhere in the package. Both back paths start
 * MainActivity and finish this activity.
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
import androidx.fragment.app.FragmentTransaction;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.PrefManager;

public class VirtualClassTimeTableActivitySup extends AppCompatActivity {
    ImageView imgBack;
    ImageButton imgEditBack;
    /**
     * Static so that frameEditVisible can reach it without an instance; onDestroy clears it.
     */
    static LinearLayout llEdit;
    LinearLayout llDetails;
    Button btnView, btnAdd;

    private static String TAG = VirtualClassTimeTableActivitySup.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_virtual_time_tabel_sup);

        imgBack = (ImageView) findViewById(R.id.imgBackInVCTSup);
        imgEditBack = (ImageButton) findViewById(R.id.imgEditBackInVCTSup);
        btnView = (Button) findViewById(R.id.btnViewInVCTSup);
        btnAdd = (Button) findViewById(R.id.btnAddInVCTSup);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInVCTSup);
        llEdit = (LinearLayout) findViewById(R.id.llEditInVCTSup);

        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualClassTimeTableActivitySup.this, MainActivity.class);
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
                fragmentBind(new VirtualClassTimetableViewFragmentSup());
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                PrefManager pref = new PrefManager(VirtualClassTimeTableActivitySup.this);
                // Called each time Add is chosen, before the Add fragment is bound.
                pref.removeVirtualTimeTable();
                fragmentBind(new VirtualClassTimetableAddFragmentSup());
            }
        });

        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        fragmentBind(new VirtualClassTimetableViewFragmentSup());
    }

    /**
     * Does nothing when no activity instance holds the panel, that is, before onCreate or after
     * onDestroy has cleared it.
     */
    static void frameEditVisible() {
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if its view belongs to this instance, so a newer
        // instance's panel stays reachable while this destroyed activity's views are no longer
        // held.
        if (llEdit != null && llEdit.getContext() == this) {
            llEdit = null;
        }
        super.onDestroy();
    }

    private void fragmentBind(Fragment frag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameInVCTSup, frag);
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // though the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and this activity is finished,
        // with a slide transition.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
