/*
 * Shows the activity_quiz_view layout and holds no state or logic of its own.
 */
package solrovo.teacherapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class QuizViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_view);

  }
}
