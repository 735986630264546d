package sg.com.brinezo.singdownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import sg.com.brinezo.singdownloader.preferences.UserPref;

/**
 * Shown on top of MainActivity until its button is tapped once. The picture opens in PhotoActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.imageView).setOnClickListener(onClickListener);
        findViewById(R.id.button).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    // PhotoActivity reads a drawable resource id under EXTRA_DRAWABLE.
                    Intent intent = new Intent(WelcomeActivity.this, PhotoActivity.class);
                    intent.putExtra("EXTRA_DRAWABLE", R.mipmap.ic_launcher);
                    startActivity(intent);
                    break;

                case R.id.button:
                    UserPref userPref = UserPref.getInstance(UserPref.class);
                    userPref.welcomeShown = true;
                    userPref.apply(UserPref.class);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
