/*
 * Shows the supervisor virtual classroom screen. On creation it shows the details panel, hides the
 * edit panel and places a VirtualClassRoomSupFragment in the frame container. The edit panel is
 * kept in a static field so frameEditVisible can reveal it from elsewhere in the package, and the
 * edit back button hides it again. Both the back image and the system back button open
 * MainActivity and finish this screen with a slide transition.
 */
package solrovo.teacherapp.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;

public class VirtualClassroomSupActivity extends AppCompatActivity {
    ImageView imgBack;
    /**
     * Static so frameEditVisible can reach it without an instance reference. Each onCreate
     * overwrites it, and onDestroy clears it.
     */
    static LinearLayout llEdit;
    LinearLayout llDetails;
    ImageButton imgEditBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_classroom_sup);
        imgBack=findViewById(R.id.imgBackInVCRSup);
        imgEditBack=findViewById(R.id.imgEditBackInVCRSup);
        llDetails=findViewById(R.id.llDetailsInVCRSup);
        llEdit=findViewById(R.id.llEditInVCRSup);
        llDetails.setVisibility(View.VISIBLE);
        // The edit panel starts hidden and is shown only through frameEditVisible.
        llEdit.setVisibility(View.GONE);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        VirtualClassRoomSupFragment courseOverviewFragment = new VirtualClassRoomSupFragment();
        transaction.setCustomAnimations(R.anim.right_to_left, R.anim.right_to_left);
        transaction.replace(R.id.vcrFrameInVCRSup, courseOverviewFragment);
        // Unlike commit, commitAllowingStateLoss does not throw if the activity state was already
        // saved, but the replace may be lost on restore.
        transaction.commitAllowingStateLoss();

        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               llEdit.setVisibility(View.GONE);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(VirtualClassroomSupActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });
    }

    /**
     * Reads the static field set in onCreate, so calling this while no instance is alive does
     * nothing. It affects the edit panel of the most recently created
     * instance.
     */
    static void frameEditVisible()
    {
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance being destroyed from clearing a panel that a
        // newer instance has already stored.
        if (llEdit == findViewById(R.id.llEditInVCRSup)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. MainActivity is then started explicitly, with the
        // same transition as the back image.
        super.onBackPressed();
        Intent i = new Intent(VirtualClassroomSupActivity.this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
