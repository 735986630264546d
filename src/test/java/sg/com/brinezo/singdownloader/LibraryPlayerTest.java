/*
 * Drives MainActivity's library list, sort menu and sliding panel together with AudioService,
 * using songs seeded through TestSupport.song so their files exist. Playback time advances only as
 * the test idles the main looper. Song ends, the panel's clock and automatic moves to the next
 * song are therefore all produced by idleFor calls. Assertions read the views, AudioService's
 * static song and playing state, and the sort, position and id kept in PlaylistPref.
 */
package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.brinezo.singdownloader.TestSupport.app;
import static sg.com.brinezo.singdownloader.TestSupport.click;
import static sg.com.brinezo.singdownloader.TestSupport.dialog;
import static sg.com.brinezo.singdownloader.TestSupport.idle;
import static sg.com.brinezo.singdownloader.TestSupport.longPress;
import static sg.com.brinezo.singdownloader.TestSupport.pick;
import static sg.com.brinezo.singdownloader.TestSupport.song;
import static sg.com.brinezo.singdownloader.TestSupport.startMain;
import static sg.com.brinezo.singdownloader.TestSupport.title;
import static sg.com.brinezo.singdownloader.TestSupport.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;
import sg.com.brinezo.singdownloader.service.AudioService;

/** The library, sort and the player (J9 to J14), with saved songs whose files are present. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPlayerTest {

    /** AudioService keeps its player in static fields, which outlive a test. */
    @After
    public void pause() {
        if (AudioService.isPlaying()) AudioService.pause();
    }

    private static RecyclerView library(MainActivity activity) {
        // The library fragment's root view is the RecyclerView itself.
        return (RecyclerView) activity.fragmentLibrary.getView();
    }

    private static List<String> titles(MainActivity activity) {
        return TestSupport.titles(library(activity));
    }

    private static View row(MainActivity activity, int position) {
        return TestSupport.row(library(activity), position);
    }

    private static int shownResource(ImageView view) throws Exception {
        // Waits until a drawable is set, then recovers the resource id its bitmap was created
        // from, which tells the play icon from the pause icon.
        waitFor(() -> view.getDrawable() != null);
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** Lets the panel's slide run to its end, as drawing frames would. */
    private static void settle() {
        // 100 frames of 16 ms give 1.6 s of looper time, and each computeScroll call moves the
        // panel's scroller one step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MainActivity.slidingUpPanelLayout.computeScroll();
        }
    }

    @Test
    public void sortTogglesAndReordersTheLibrary() throws Exception {
        // The songs are added as Beta, Alpha, Gamma. The default time order shows the newest first
        // (Gamma, Alpha, Beta), the same order the second toggle back to time gives.
        song("Beta", "B", false);
        song("Alpha", "A", false);
        song("Gamma", "C", false);
        MainActivity activity = startMain();
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles(activity));

        // Each click flips the sort, saves its label in PlaylistPref and shows the label as a
        // toast.
        shadowOf(activity).clickMenuItem(R.id.item_Sort);
        assertEquals("Sort by name", PlaylistPref.getInstance(PlaylistPref.class).sort);
        assertEquals("Sort by name", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(activity));
        // Row 1 under name order is Beta, so a click plays the song at that position of the shown
        // order.
        row(activity, 1).performClick();
        assertEquals("Beta", AudioService.song.getTitle());

        shadowOf(activity).clickMenuItem(R.id.item_Sort);
        assertEquals("Sort by time", PlaylistPref.getInstance(PlaylistPref.class).sort);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles(activity));

        // a recreated screen (a rotation) sorts the tab it shows
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Lets the recreated fragments attach before the menu is used; the saved sort was by time,
        // so this click turns it to name.
        idle();
        shadowOf(activity).clickMenuItem(R.id.item_Sort);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(activity));
    }

    @Test
    public void rowsPlayTheirSongOrOpenTheVideo() throws Exception {
        song("Video", "V", true);
        song("Audio", "A", false);
        MainActivity activity = startMain();
        // The last song added is shown first.
        assertEquals(Arrays.asList("Audio", "Video"), titles(activity));
        // A song saved without video hides the row's video button.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imageButton).getVisibility());
        assertEquals("A", ((TextView) row(activity, 0).findViewById(R.id.textView_Artist)).getText().toString());

        row(activity, 0).performClick();
        assertTrue(AudioService.isPlaying());
        assertEquals("Audio", MainActivity.panel_TextView_Title.getText().toString());
        // Playing from a row expands the panel; settle lets the slide finish before the state is
        // read.
        settle();
        assertEquals(PanelState.EXPANDED, MainActivity.slidingUpPanelLayout.getPanelState());

        View videoButton = row(activity, 1).findViewById(R.id.imageButton);
        assertEquals(View.VISIBLE, videoButton.getVisibility());
        videoButton.performClick();
        // Opening the video pauses the audio and starts VideoActivity with the file path, artist
        // and title as extras.
        assertFalse(AudioService.isPlaying());
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("EXTRA_VIDEO_PATH").endsWith("Video.mp4"));
        assertEquals("V", video.getStringExtra("EXTRA_VIDEO_ARTIST"));
        assertEquals("Video", video.getStringExtra("EXTRA_VIDEO_TITLE"));
    }

    @Test
    public void longPressSharesOrDeletes() throws Exception {
        // Song sits alone in Only and beside Other in Both, so deleting it leaves one playlist to
        // remove and one to shorten.
        Song other = song("Other", "O", false);
        Song song = song("Song", "S", false);
        Playlist only = new Playlist();
        only.setName("Only");
        only.save();
        PlaylistContent.Utils.populate(only.getId(), Arrays.asList(new Pair<>(0L, song)));
        Playlist both = new Playlist();
        both.setName("Both");
        both.save();
        PlaylistContent.Utils.populate(both.getId(), Arrays.asList(new Pair<>(0L, song), new Pair<>(1L, other)));
        MainActivity activity = startMain();

        // A long press opens the options dialog, titled artist - title, without starting playback.
        longPress(row(activity, 0));
        assertFalse(AudioService.isPlaying());
        assertEquals("S - Song", title(dialog()));
        pick(dialog(), 0);
        // Shares are started through a chooser, so the real intent is its EXTRA_INTENT; option 0
        // shares the url followed by the signature text.
        Intent details = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(details.getStringExtra(Intent.EXTRA_TEXT).contains(song.getUrl() + activity.getString(R.string.share_signature)));

        row(activity, 0).performLongClick();
        // Option 1 leads through two confirmations: the first starts a plain-text share, the
        // second a share of the song's file as audio/m4a.
        pick(dialog(), 1);
        click(dialog(), DialogAction.POSITIVE);
        assertEquals("text/plain", ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        click(dialog(), DialogAction.POSITIVE);
        Intent file = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/m4a", file.getType());
        assertEquals(Uri.fromFile(new File(song.getFilePath())), file.getParcelableExtra(Intent.EXTRA_STREAM));

        // The song is played first, so deleting it must also stop playback.
        row(activity, 0).performClick();
        row(activity, 0).performLongClick();
        pick(dialog(), 2);
        click(dialog(), DialogAction.POSITIVE);
        assertFalse(new File(song.getFilePath()).exists());
        assertFalse(AudioService.isPlaying());
        // Deleting removes the file, drops the playlist it alone filled, takes it out of the
        // other, and resets the saved playlist id to 0.
        assertNull(Playlist.findById(Playlist.class, only.getId()));
        assertEquals(Arrays.asList("Other"), TestSupport.stored(both));
        assertEquals(0L, PlaylistPref.getInstance(PlaylistPref.class).id);
        assertEquals(Arrays.asList("Other"), titles(activity));
    }

    @Test
    public void panelPlaysSeeksAndMovesThroughTheList() throws Exception {
        song("Third", "C", false);
        song("Second", "B", false);
        song("First", "A", false);
        MainActivity activity = startMain();
        // Before anything plays, the panel shows the first song in the list, here the one added
        // last.
        assertEquals("First", MainActivity.panel_TextView_Title.getText().toString());

        MainActivity.panel_FloatingActionButton.performClick();
        assertTrue(AudioService.isPlaying());
        assertEquals(R.drawable.ic_pause_white_48dp, shownResource(MainActivity.panel_FloatingActionButton));
        // 1.5 s of looper time lets the duration arrive: 3:05 is 185000 ms, which also becomes the
        // seek bar's max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("3:05", MainActivity.panel_TextView_TotalTime.getText().toString());
        assertEquals(185000, MainActivity.panel_SeekBar.getMax());
        // a step of the seek bar is max/20: to 10.25 s, so the song ends 175 s later, not 183.5 s;
        // the clock shows the time of its last tick, up to 0.5 s behind
        MainActivity.panel_SeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // After 170 s the song is 5 s from its end and still First. The next 6 s cross the end,
        // and playback moves on to Second by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertEquals("First", AudioService.song.getTitle());
        assertEquals("2:59", MainActivity.panel_TextView_CurrentTime.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Second", MainActivity.panel_TextView_Title.getText().toString());
        assertTrue(AudioService.isPlaying());

        MainActivity.panel_ImageButton_Previous.performClick();
        assertEquals("First", AudioService.song.getTitle());
        assertTrue(AudioService.isPlaying());
        // Previous on the first song stays there; the list does not wrap.
        MainActivity.panel_ImageButton_Previous.performClick();
        assertEquals("First", AudioService.song.getTitle());
        MainActivity.panel_ImageButton_Next.performClick();
        assertEquals("Second", AudioService.song.getTitle());
        assertTrue(AudioService.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Next restarts from zero: 3 s later the clock reads 0:02, within the half-second lag
        // noted above.
        assertEquals("0:02", MainActivity.panel_TextView_CurrentTime.getText().toString());

        MainActivity.panel_FloatingActionButton.performClick();
        assertFalse(AudioService.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_48dp, shownResource(MainActivity.panel_FloatingActionButton));
        // While paused, Next changes the song without starting it. Next on the last song stays
        // put, and the zero-based position 2 is saved.
        MainActivity.panel_ImageButton_Next.performClick();
        assertEquals("Third", AudioService.song.getTitle());
        assertFalse(AudioService.isPlaying());
        MainActivity.panel_ImageButton_Next.performClick();
        assertEquals("Third", AudioService.song.getTitle());
        assertEquals(2, PlaylistPref.getInstance(PlaylistPref.class).position);

        // the last song plays to its end
        MainActivity.panel_FloatingActionButton.performClick();
        // After 190 s, with no song after Third, playback has stopped, the icon is back to play
        // and no notification remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
        assertFalse(AudioService.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_48dp, shownResource(MainActivity.panel_FloatingActionButton));
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Once stopped, the clock no longer ticks: 5 more seconds leave its text unchanged.
        String stopped = MainActivity.panel_TextView_CurrentTime.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(stopped, MainActivity.panel_TextView_CurrentTime.getText().toString());
    }

    @Test
    public void panelIsRestoredAndBackCollapsesIt() throws Exception {
        song("Second", "B", false);
        song("First", "A", false);
        PlaylistPref playlistPref = PlaylistPref.getInstance(PlaylistPref.class);
        // Position 1 is saved before start, so the panel restores the second song in the list.
        playlistPref.position = 1;
        playlistPref.apply(PlaylistPref.class);
        MainActivity activity = startMain();
        assertEquals("Second", MainActivity.panel_TextView_Title.getText().toString());
        assertEquals("B", MainActivity.panel_TextView_Artist.getText().toString());

        MainActivity.slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        settle();
        // An expanded panel shows the down arrow. Back collapses it instead of finishing the
        // activity, and the up arrow returns.
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shownResource(MainActivity.panel_ImageButton_Arrow));
        activity.onBackPressed();
        settle();
        assertEquals(PanelState.COLLAPSED, MainActivity.slidingUpPanelLayout.getPanelState());
        assertFalse(activity.isFinishing());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shownResource(MainActivity.panel_ImageButton_Arrow));
    }

    @Test
    public void playingPostsTheNotificationAndPauseRemovesIt() throws Exception {
        song("Song", "Artist", false);
        MainActivity activity = startMain();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // paused at once: 3 s later, neither the clock nor the picture load has shown anything
        AudioService.play();
        AudioService.pause();
        String paused = MainActivity.panel_TextView_CurrentTime.getText().toString();
        // Each round sleeps 10 ms of real time and idles 10 ms of looper time, 3 s of each in all,
        // so work on other threads and on the main thread both get to run.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(paused, MainActivity.panel_TextView_CurrentTime.getText().toString());
        assertEquals(0, shadowOf(manager).size());

        AudioService.play();
        System.gc();  // while the picture loads
        // Exactly one notification appears once playback resumes; it carries the song's title and
        // artist and opens MainActivity.
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Reopening through the notification's intent shows the pause icon, since the song is
        // still playing.
        startMain(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(R.drawable.ic_pause_white_48dp, shownResource(MainActivity.panel_FloatingActionButton));

        // Pausing removes the notification.
        AudioService.pause();
        assertEquals(0, shadowOf(manager).size());
    }

    private static void phone(String state) {
        // Broadcasts a phone state change with the given state, then idles so the app's receiver
        // runs.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void aCallPausesAndItsEndResumesOnlyWhatItPaused() throws Exception {
        song("Song", "Artist", false);
        startMain();
        AudioService.play();
        // Ringing pauses; a call that is taken and then ended resumes.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(AudioService.isPlaying());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(AudioService.isPlaying());

        // Going off-hook without ringing first also pauses, and idle resumes.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(AudioService.isPlaying());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(AudioService.isPlaying());

        // Paused by the user before the call, the song stays paused when the call ends.
        AudioService.pause();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(AudioService.isPlaying());
    }
}
