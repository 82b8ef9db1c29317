package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import solrovo.teacherapp.commonclass.QuizPreference;

/**
 * Landing screen of the Quiz tile. Create clears the saved quiz draft and opens QuizViewActivity,
 * which starts the creation steps on QuizTypeFragment.
 */
public class QuizModuleMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_module_main);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuizModuleMain.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        Button btnCreate = (Button) findViewById(R.id.btnCreateInQuizModule);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new quiz starts from an empty draft. QuizTypeFragment's back key starts this
                // screen again, so this one is finished here.
                new QuizPreference(QuizModuleMain.this).removeAllData();
                Intent i = new Intent(QuizModuleMain.this, QuizViewActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
