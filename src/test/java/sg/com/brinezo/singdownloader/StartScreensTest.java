/*
 * Drives MainActivity through its first-start gates under Robolectric: the permission request and
 * its rationale dialog, the one-time welcome screen with its full-screen picture, and the one-time
 * EULA; it then checks the video screen's wake lock and the ad banners' lifecycle calls. Most
 * tests go through start, which writes the welcomeShown and eulaShown flags before the activity is
 * built, so those flags decide which gates appear. Dialogs are read and answered through
 * TestSupport's dialog, title and click, which act on the latest shown MaterialDialog and idle the
 * main looper after each tap, so the next assertion sees the activity's reaction. Tests that want
 * to get past the permission gate grant PERMISSIONS on the application before starting.
 */
package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.brinezo.singdownloader.TestSupport.PERMISSIONS;
import static sg.com.brinezo.singdownloader.TestSupport.answerPermissions;
import static sg.com.brinezo.singdownloader.TestSupport.app;
import static sg.com.brinezo.singdownloader.TestSupport.click;
import static sg.com.brinezo.singdownloader.TestSupport.dialog;
import static sg.com.brinezo.singdownloader.TestSupport.title;

import android.Manifest;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;

import com.afollestad.materialdialogs.DialogAction;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import sg.com.brinezo.singdownloader.preferences.UserPref;
import sg.com.brinezo.singdownloader.util.AdMobUtil;

/** First-start screens, video and ads (J2 to J4, J18, J19). */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Saves both flags with apply before building, so the new activity reads them; the idle
     * afterwards runs the work that setup posted, such as showing dialogs, so callers can inspect
     * the result at once.
     */
    private static ActivityController<MainActivity> start(boolean welcomeShown, boolean eulaShown) {
        UserPref userPref = UserPref.getInstance(UserPref.class);
        userPref.welcomeShown = welcomeShown;
        userPref.eulaShown = eulaShown;
        userPref.apply(UserPref.class);
        // setup runs create, start, post-create, resume and visible in order, as a launch on a
        // device would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return controller;
    }

    @Test
    public void refusedPermissionsAreAskedAgainUntilAllowed() {
        // Nothing is granted here, so setup asks for all three permissions at once.
        MainActivity activity = start(true, true).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // A refusal leaves the pager without an adapter and shows a dialog instead of the main
        // content.
        answerPermissions(activity, false);
        assertEquals("Permission to external storage and location is mandatory", title(dialog()));
        assertNull(activity.viewPager.getAdapter());

        click(dialog(), DialogAction.POSITIVE);
        // The positive button files a new request; a different request object proves a second ask
        // happened.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        // answerPermissions with true also grants the permissions on the application, so the
        // activity's own check now passes and it fills the pager.
        answerPermissions(activity, true);
        assertNotNull(activity.viewPager.getAdapter());
    }

    @Test
    public void aDueRationaleAsksForStorage() {
        // With a rationale due for storage, the activity shows its own explanation first instead
        // of requesting anything.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = start(true, true).get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Permission to external storage is mandatory", title(dialog()));
        click(dialog(), DialogAction.POSITIVE);
        // After the explanation is accepted, only storage is requested, not the whole PERMISSIONS
        // array.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void welcomeShowsOnceAndItsPictureOpensFull() {
        // Granting first keeps the permission gate out of the way; with both flags false, the
        // welcome screen comes first.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity main = start(false, false).get();
        // getNextStartedActivity removes the intent from the queue, so the later null check on a
        // new activity only sees that activity's own launches.
        Intent welcomeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the welcome screen is built from the
        // captured intent.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();

        welcome.findViewById(R.id.imageView).performClick();
        Intent photoIntent = shadowOf(welcome).getNextStartedActivity();
        // The picture's resource id travels in EXTRA_DRAWABLE; the default of 0 would show the
        // extra was missing.
        assertEquals(R.mipmap.ic_launcher, photoIntent.getIntExtra("EXTRA_DRAWABLE", 0));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        assertNotNull(photo.photoView.getDrawable());
        assertTrue((photo.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(photo).clickMenuItem(android.R.id.home);
        assertTrue(photo.isFinishing());

        // Closing the welcome screen finishes it; the dialog answered next is accepted, so the
        // launch below meets no first-start gate.
        welcome.findViewById(R.id.button).performClick();
        assertTrue(welcome.isFinishing());
        click(dialog(), DialogAction.POSITIVE);
        assertTrue(UserPref.getInstance(UserPref.class).welcomeShown);
        // ShadowDialog keeps every dialog shown during the test, so an unchanged count after the
        // new launch means that launch showed none.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eulaMustBeAgreedToOnce() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity refusing = start(true, false).get();
        assertEquals(refusing.getString(R.string.eula_title), title(dialog()));
        // Disagreeing shows a toast and finishes the activity without saving eulaShown, so the
        // next launch asks again.
        click(dialog(), DialogAction.NEGATIVE);
        assertEquals(refusing.getString(R.string.eula_disagree), ShadowToast.getTextOfLatestToast());
        assertTrue(refusing.isFinishing());
        assertFalse(UserPref.getInstance(UserPref.class).eulaShown);

        MainActivity agreeing = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(agreeing.getString(R.string.eula_title), title(dialog()));
        click(dialog(), DialogAction.POSITIVE);
        assertTrue(UserPref.getInstance(UserPref.class).eulaShown);
        assertFalse(agreeing.isFinishing());

        // Once agreed, a further launch adds no dialog to the shown list.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void videoPlaysTheFileWithTheScreenKeptOn() {
        Intent intent = new Intent(app(), VideoActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", "/sdcard/song.mp4")
                .putExtra("EXTRA_VIDEO_ARTIST", "Artist")
                .putExtra("EXTRA_VIDEO_TITLE", "Title");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity video = controller.get();
        assertEquals("Artist", video.getSupportActionBar().getTitle());
        assertEquals("Title", video.getSupportActionBar().getSubtitle());
        ShadowVideoView player = shadowOf(video.exoMedia_VideoView);
        assertEquals("file:///sdcard/song.mp4", player.getVideoURIString());
        // The shadow VideoView never prepares by itself, so the test fires the listener, where the
        // activity starts playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Leaving the screen releases the wake lock; coming back takes a lock again, so the latest
        // lock is fetched anew.
        controller.pause().stop();
        assertFalse(wakeLock.isHeld());
        controller.restart().resume();
        wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        assertTrue((video.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(video).clickMenuItem(android.R.id.home);
        assertTrue(video.isFinishing());
        // Destroying the activity stops the player as well as freeing the lock.
        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    /**
     * AdViewShadow records the banner calls as strings such as "pause " plus the ad unit id, which
     * the loop below reads.
     */
    @Test
    @Config(shadows = AdViewShadow.class)
    public void adsAreSetUpWithoutBreakingTheScreens() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = start(true, true);
        assertEquals(AdMobUtil.ID_BANNER_TOP, controller.get().adView_Top.getAdUnitId());
        assertEquals(AdMobUtil.ID_BANNER_MUSIC_PANEL, controller.get().adView_Panel.getAdUnitId());
        // This only has to return without throwing.
        AdMobUtil.showInterstitial();
        // a device has an ANDROID_ID; without one AdMob takes any request as from its emulator
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        AdMobUtil.isTesting(controller.get(), true);
        assertTrue(AdMobUtil.adRequest().isTestDevice(controller.get()));
        // containsAll checks that each banner was paused, resumed and destroyed, but not the order
        // or the number of calls.
        controller.pause().resume().pause().stop().destroy();
        for (String banner : new String[]{AdMobUtil.ID_BANNER_TOP, AdMobUtil.ID_BANNER_MUSIC_PANEL}) {
            assertTrue(AdViewShadow.calls.containsAll(Arrays.asList("pause " + banner, "resume " + banner, "destroy " + banner)));
        }

        Intent intent = new Intent(app(), PlaylistActivity.class).putExtra("EXTRA_PLAYLIST_ID", 0L);
        // A playlist screen driven through its whole lifecycle with ads set up passes as long as
        // nothing throws.
        Robolectric.buildActivity(PlaylistActivity.class, intent).setup().pause().stop().destroy();
    }
}
