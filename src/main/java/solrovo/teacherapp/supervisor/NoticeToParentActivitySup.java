/*
 * Shows the parent-notice screen: it inflates activity_notice_sup, sets the parent-notice title
 * and wires its exits. The back arrow and the system back both start MainActivity and finish this
 * screen, so home is reached by a fresh start rather than by returning down the stack. The history
 * label does the same with NoticeToParentViewActivitySup.
 */
package solrovo.teacherapp.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;

/**
 * Screen of the "Notice to parent" tile. Its history label opens NoticeToParentViewActivitySup, whose
 * notice label leads back here.
 */
public class NoticeToParentActivitySup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sup);

        // The teacher-notice screen uses the same layout, so the title is set here in code.
        TextView lblTitle = (TextView) findViewById(R.id.lblTitleInModule);
        lblTitle.setText(R.string.parentnotice);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NoticeToParentActivitySup.this, MainActivity.class);
                startActivity(i);
                // finish keeps this screen from staying under the home screen just started.
                finish();
            }
        });

        TextView lblHistory = (TextView) findViewById(R.id.lblHistoryInNoticeSup);
        lblHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen and finishes this one; its notice label comes back.
                Intent in = new Intent(NoticeToParentActivitySup.this, NoticeToParentViewActivitySup.class);
                startActivity(in);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; home is then started explicitly, so back lands on
        // MainActivity whatever lies below this screen.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        // The slide animations are set for this exit after finish.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
