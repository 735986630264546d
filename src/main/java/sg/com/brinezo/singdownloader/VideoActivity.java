package sg.com.brinezo.singdownloader;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.EMVideoView;

/**
 * Plays the local video named by EXTRA_VIDEO_PATH and keeps the screen on while the activity is
 * shown.
 */
public class VideoActivity extends AppCompatActivity {
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.exoMedia_VideoView)
    EMVideoView exoMedia_VideoView;
    private String EXTRA_VIDEO_PATH;
    private String EXTRA_VIDEO_ARTIST;
    private String EXTRA_VIDEO_TITLE;
    protected PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        EXTRA_VIDEO_PATH = getIntent().getExtras().getString("EXTRA_VIDEO_PATH");
        EXTRA_VIDEO_ARTIST = getIntent().getExtras().getString("EXTRA_VIDEO_ARTIST");
        EXTRA_VIDEO_TITLE = getIntent().getExtras().getString("EXTRA_VIDEO_TITLE");
        getSupportActionBar().setTitle(EXTRA_VIDEO_ARTIST);
        getSupportActionBar().setSubtitle(EXTRA_VIDEO_TITLE);

        // The listener is set before the URI so that playback starts as soon as preparation
        // completes.
        exoMedia_VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                exoMedia_VideoView.start();
            }
        });

        exoMedia_VideoView.setVideoURI(Uri.parse("file://" + EXTRA_VIDEO_PATH));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Taken once per onStart and released once in onStop, so a screen left with Home lets the
    // display sleep. The acquire and release must stay paired.
    @Override
    protected void onStart() {
        super.onStart();
        keepScreenOn();
    }

    @Override
    protected void onStop() {
        releaseScreenOn();
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // The player is released before super.onDestroy, while the view is still bound.
        exoMedia_VideoView.release();
        super.onDestroy();
    }

    private void keepScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Needs the WAKE_LOCK permission. A dim lock keeps the screen on but allows it to dim.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
    }

    private void releaseScreenOn() {
        wakeLock.release();
    }
}
