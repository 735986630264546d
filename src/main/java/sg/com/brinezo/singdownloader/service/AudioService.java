package sg.com.brinezo.singdownloader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.squareup.picasso.Picasso;

import io.github.dravilor.stockpile.Pile;

import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.com.brinezo.singdownloader.MainActivity;
import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;
import sg.com.brinezo.singdownloader.util.NotifUtil;

/**
 * Service class for audio player and options.
 */
public class AudioService extends Service {

    /**
     * Rows of the current playlist; playPosition is an index into this list.
     */
    private static List<PlaylistContent> playlistContents;

    /** Current playlist context. */
    private static Context context;
    /** Current playlist object. */
    private static Playlist playlist;
    /** Current song. */
    public static Song song;
    /** Current playing position. */
    private static int playPosition;
    /** Current total duration. */
    private static long totalDuration;
    /** Current time duration. */
    private static long currentDuration;

    /** Audio interface object. */
    private static EMAudioPlayer audioPlayer;

    /** Interval of handler. */
    private final static int interval = 500;
    /** Handler for initializing the players. */
    private static Handler handlerOnce = new Handler();
    /** Handler for continuously displaying the current progress. */
    private static Handler handlerContinuous = new Handler();

    /**
     * Runnable for initializing the players.
     */
    private static Runnable runnableOnce = new Runnable() {

        // The duration stays 0 until the player has loaded the source, so this polls every 500 ms
        // until it is known and only then starts the progress updates.
        public void run() {
            // Initialize the players if not yet.
            if (audioPlayer.getDuration() != 0) {
                // Update the total duration and current duration.
                currentDuration = audioPlayer.getCurrentPosition();
                totalDuration = audioPlayer.getDuration();
                // Start the continuous duration update, replacing any loop already running.
                handlerContinuous.removeCallbacks(runnableContinuous);
                handlerContinuous.postDelayed(runnableContinuous, interval);
            } else {
                // Keep checking again if the players are yet to be initialized.
                handlerOnce.postDelayed(this, interval);
            }
        }

    };

    /**
     * Runnable for continuously displaying the current progress.
     */
    private static Runnable runnableContinuous = new Runnable() {

        // Times are shown as m:ss. For example, 185000 ms gives 3 minutes and 185 - 180 = 5
        // seconds, shown as 3:05.
        public void run() {
            // Display the total duration and the current duration.
            MainActivity.panel_TextView_TotalTime.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalDuration),
                    TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));
            // The maximum is set on every tick because totalDuration is known only after the
            // source has loaded.
            MainActivity.panel_SeekBar.setMax((int) totalDuration);
            MainActivity.panel_TextView_CurrentTime.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentDuration),
                    TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))));
            MainActivity.panel_SeekBar.setProgress((int) currentDuration);
            // The shown time is advanced by the interval rather than read back from the player; a
            // user seek resets it to the dragged position.
            currentDuration += interval;
            // Post the next update.
            handlerContinuous.postDelayed(this, interval);
        }

    };

    /**
     * Listener for previous/play/pause/next button click action.
     */
    private static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.panel_ImageButton_Previous:
                    previous();
                    break;
                case R.id.panel_FloatingActionButton:
                    if (audioPlayer.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case R.id.panel_ImageButton_Next:
                    next();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Action for automatically playing the next song when the current song finishes.
     */
    private static MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(final MediaPlayer mp) {
            // At the last song playback stops as pause() leaves it; there is no wrap to the start.
            if (playPosition < playlistContents.size() - 1) {
                playPosition++;
                init(context);
                play();
            } else {
                pause();
            }
        }

    };

    private static MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private static SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player. Progress set by the update loop reports fromUser as
            // false and must not seek.
            if (fromUser) {
                audioPlayer.seekTo(progress);
                // the player reports the new position only once the seek completes
                currentDuration = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    @Override
    public IBinder onBind(final Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Refresh the media panel.
     */
    public static void refreshPanel(final Song song) {
        Picasso.with(context)
                .load(song.getPictureUrl())
                .placeholder(R.drawable.ic_audiotrack_black_36dp)
                .error(R.drawable.ic_audiotrack_black_36dp)
                .into(MainActivity.panel_ImageView);
        Picasso.with(context)
                .load(song.getPictureUrl())
                .into(MainActivity.panel_KenBurnsView);
        MainActivity.panel_TextView_Title.setText(song.getTitle());
        MainActivity.panel_TextView_Artist.setText(song.getArtist());
        // The listeners are attached again on every refresh so they act on the current panel
        // views.
        MainActivity.panel_SeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        MainActivity.panel_ImageButton_Previous.setOnClickListener(onClickListener);
        MainActivity.panel_ImageButton_Next.setOnClickListener(onClickListener);
        MainActivity.panel_FloatingActionButton.setOnClickListener(onClickListener);
    }

    /**
     * Initialize the players and their associated controls with the current playlist and playing position.
     */
    public static void init(final Context context_) {
        // Reuses the stored playlist and position, so playPosition must already point at the
        // wanted song.
        init(context_, playlist, playPosition);
    }

    /**
     * Initialize the players and their associated controls with the specified playlist and playing position.
     */
    public static void init(final Context context_, final Playlist playlist_, final int playPosition_) {
        // Initialize the context.
        context = context_;
        // Store the new playlist and playing position.
        playlist = playlist_;
        playPosition = playPosition_;
        // Load the playlist contents and the current song.
        playlistContents = PlaylistContent.Utils.getList(context, playlist);
        // playPosition must be a valid index into the loaded list, or get throws.
        song = playlistContents.get(playPosition).getSong();
        final Pile songFile = Pile.fromPath(song.getFilePath());
        // Refresh the audio player.
        if (audioPlayer != null) {
            // The old player is released before a new one replaces it, so only one player holds a
            // source and a wake lock.
            audioPlayer.release();
        }
        audioPlayer = new EMAudioPlayer(context);
        audioPlayer.setDataSource(context, Uri.fromFile(songFile));
        // The partial wake lock keeps the CPU running for playback while the screen is off.
        audioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        audioPlayer.setOnCompletionListener(onCompletionListener);
        // Initialize the notification panel.
        NotifUtil.init(context);
        // Refresh the media panel.
        refreshPanel(song);
        // Update the preference file.
        PlaylistPref pref = PlaylistPref.getInstance(PlaylistPref.class);
        if (playlist != null) {
            // The ID passes through intValue before being stored in the long preference; 0 records
            // the ALL songs list.
            pref.id = playlist.getId().intValue();
        } else {
            pref.id = 0;
        }
        pref.position = playPosition;
        pref.apply(PlaylistPref.class);
        // Clear the handler.
        handlerContinuous.removeCallbacks(runnableContinuous);
    }

    /**
     * Start playing current song.
     */
    public static void play() {
        // Start the players.
        audioPlayer.start();
        // Display the notification panel.
        NotifUtil.display(song);
        // Change the play button image to a pause button.
        Picasso.with(context)
                .load(R.drawable.ic_pause_white_48dp)
                .into(MainActivity.panel_FloatingActionButton);
        // Start the total duration and current duration.
        handlerOnce.postDelayed(runnableOnce, interval);
    }

    /**
     * Pause the current song.
     */
    public static void pause() {
        // Pause the playlist.
        audioPlayer.pause();
        // Remove the notification panel.
        NotifUtil.remove();
        // Change the pause button image to a play button.
        Picasso.with(context)
                .load(R.drawable.ic_play_arrow_white_48dp)
                .into(MainActivity.panel_FloatingActionButton);
        // Stop updating the total duration and current duration, a pending start included.
        handlerOnce.removeCallbacks(runnableOnce);
        handlerContinuous.removeCallbacks(runnableContinuous);
        // Update the preference file.
        PlaylistPref pref = PlaylistPref.getInstance(PlaylistPref.class);
        pref.position = playPosition;
        pref.apply(PlaylistPref.class);
    }

    /**
     * Resume progress.
     */
    public static void onResume() {
        // Progress polling restarts only while playing, so a paused song keeps its last shown
        // time.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            // Resume displaying.
            handlerOnce.postDelayed(runnableOnce, interval);
        }
    }

    /**
     * Pause progress.
     */
    public static void onPause() {
        // Pause displaying
        handlerContinuous.removeCallbacks(runnableContinuous);
    }

    /**
     * Return whether current song is playing.
     */
    public static boolean isPlaying() {
        // Returns false before the first init, when no player exists yet.
        return audioPlayer == null ? false : audioPlayer.isPlaying();
    }

    /**
     * Switch to previous song.
     */
    private static void previous() {
        // At the first song nothing happens.
        if (playPosition > 0) {
            playPosition--;
            // The play state is read before init because init replaces the player with a new one
            // that is not playing. The old state decides whether the new song plays or stays
            // paused.
            if (audioPlayer.isPlaying()) {
                init(context);
                play();
            } else {
                init(context);
                // pause here also sets the play icon, removes the notification and saves the new
                // position.
                pause();
            }
        }
    }

    /**
     * Switch to next song.
     */
    private static void next() {
        // At the last song nothing happens; otherwise the same play-or-pause rule as previous
        // applies.
        if (playPosition < playlistContents.size() - 1) {
            playPosition++;
            if (audioPlayer.isPlaying()) {
                init(context);
                play();
            } else {
                init(context);
                pause();
            }
        }
    }

}
