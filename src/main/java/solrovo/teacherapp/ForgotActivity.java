package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen opened by LoginActivity's forgot-password button. The first commit names only this
 * class, so it shows its title with the back arrow, which leads back to LoginActivity.
 */
public class ForgotActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_title);

        TextView lblTitle = (TextView) findViewById(R.id.lblTitleInModule);
        lblTitle.setText(R.string.forgot_password_heading);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ForgotActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Back starts LoginActivity afresh and finishes this screen, as the other module screens do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
