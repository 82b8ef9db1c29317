/*
 * Hosts the virtual classroom screen: onCreate loads VirtualClassRoomFragment into vcrFrameInVCR
 * and hides the edit panel llEdit. Other code shows that panel through the static
 * frameEditVisible, and the edit back button hides it again. Both the on-screen back button and
 * the system back leave by starting MainActivity and finishing this activity. onDestroy clears the
 * static panel reference only while it still belongs to this instance.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class VirtualClassroomActivity extends AppCompatActivity {
    ImageView imgBack;
    ImageButton imgEditBack;
    LinearLayout llDetails;
    /**
     * Static so the static frameEditVisible can reach it. It holds the view of the most recently
     * created instance until that instance is destroyed.
     */
    static LinearLayout llEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_classroom);

        // Associating views
        imgBack = findViewById(R.id.imgBackInVCR);
        imgEditBack = findViewById(R.id.imgEditBackInVCR);
        llDetails = findViewById(R.id.llDetailsInVCR);
        llEdit = findViewById(R.id.llEditInVCR);

        llDetails.setVisibility(View.VISIBLE);
        // The edit panel starts hidden and appears only after frameEditVisible is called.
        llEdit.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new VirtualClassRoomFragment();
        ft.setCustomAnimations(R.anim.right_to_left, R.anim.right_to_left);
        ft.replace(R.id.vcrFrameInVCR, fragment);
        // Committing while allowing state loss means the commit does not throw if state was
        // already saved.
        ft.commitAllowingStateLoss();

        // Edit back button
        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llEdit.setVisibility(View.GONE);
            }
        });

        // Main back button
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns by starting MainActivity and finishing this activity, instead of relying
                // on the back stack.
                Intent intent = new Intent(VirtualClassroomActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });


    }

    // Making the edit frame visible
    static void frameEditVisible() {
        // Requires a created instance that is not yet destroyed, otherwise llEdit is null.
        llEdit.setVisibility(View.VISIBLE);
    }

    // Back button
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is started and this activity
        // finished, matching the on-screen back button.
        super.onBackPressed();
        Intent intent = new Intent(VirtualClassroomActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared with this instance's own view, so a newer instance that has already replaced
        // llEdit keeps its reference.
        if (llEdit == findViewById(R.id.llEditInVCR)) {
            llEdit = null;
        }
    }

}
