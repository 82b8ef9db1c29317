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

/**
 * Teacher homework screen, the twin of HomeworkActivitySup: Homework_view_frag in frameInHomework,
 * and an edit panel holding frameEditInHomework that Homework_view_frag fills and shows.
 */
public class HomeworkActivity extends AppCompatActivity {

    LinearLayout llDetails;
    /**
     * Static so that the static frameEditVisible can reach it without an instance. It holds the
     * panel of the most recently created instance of this activity until that instance is destroyed.
     */
    static LinearLayout llEdit;
    ImageButton imgEditBack;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        imgBack = findViewById(R.id.imgBackInHomework);
        imgEditBack = findViewById(R.id.imgEditBackInHomework);
        llDetails = findViewById(R.id.llMainInHomework);
        llEdit = findViewById(R.id.llEditInHomework);
        llDetails.setVisibility(View.VISIBLE);
        // The edit panel starts hidden. Only frameEditVisible shows it, and the edit back arrow
        // hides it again.
        llEdit.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeworkActivity.this, MainActivity.class);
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
        fragmentBind(new Homework_view_frag());
    }

    @Override
    protected void onDestroy() {
        if (llEdit != null && llEdit == findViewById(R.id.llEditInHomework)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    /**
     * Depends on onCreate having run at least once. Before that, or after that instance is
     * destroyed, llEdit is null and nothing is shown.
     */
    static void frameEditVisible() {
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    private void fragmentBind(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameInHomework, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(HomeworkActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
