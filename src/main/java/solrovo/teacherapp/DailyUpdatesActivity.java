package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen of the "daily update" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class DailyUpdatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_title);

        TextView lblTitle = (TextView) findViewById(R.id.lblTitleInModule);
        lblTitle.setText(R.string.daily_update);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DailyUpdatesActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Back starts MainActivity afresh and finishes this screen, as the other module screens do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
