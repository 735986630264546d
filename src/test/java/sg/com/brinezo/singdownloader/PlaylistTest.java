/*
 * Tests PlaylistActivity, which builds or edits one playlist, and the cards on MainActivity's
 * Playlist tab. Helpers save playlists with their songs at positions 0, 1, 2 and so on, open the
 * editor by id, add songs through its dialog and drag rows with synthesized touch events. Results
 * are checked on screen and in storage through TestSupport.stored, which lists a saved playlist's
 * titles in order.
 */
package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.brinezo.singdownloader.TestSupport.click;
import static sg.com.brinezo.singdownloader.TestSupport.dialog;
import static sg.com.brinezo.singdownloader.TestSupport.idle;
import static sg.com.brinezo.singdownloader.TestSupport.longPress;
import static sg.com.brinezo.singdownloader.TestSupport.pick;
import static sg.com.brinezo.singdownloader.TestSupport.row;
import static sg.com.brinezo.singdownloader.TestSupport.song;
import static sg.com.brinezo.singdownloader.TestSupport.startMain;
import static sg.com.brinezo.singdownloader.TestSupport.stored;
import static sg.com.brinezo.singdownloader.TestSupport.title;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.util.ArrayList;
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
import sg.com.brinezo.singdownloader.service.AudioService;

/** Playlists (J15 to J17): the Playlist tab's cards, and making and editing a playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @After
    public void pause() {
        if (AudioService.isPlaying()) AudioService.pause();
    }

    private static Playlist playlist(String name, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        playlist.save();
        List<Pair<Long, Song>> contents = new ArrayList<>();
        // Each song's position is the list size before it is added, so songs keep the given order
        // from 0.
        for (Song song : songs) contents.add(new Pair<>((long) contents.size(), song));
        PlaylistContent.Utils.populate(playlist.getId(), contents);
        return playlist;
    }

    private static PlaylistActivity open(long id) {
        // An id of 0 opens the editor for a new, unsaved playlist.
        Intent intent = new Intent(TestSupport.app(), PlaylistActivity.class).putExtra("EXTRA_PLAYLIST_ID", id);
        return Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
    }

    private static List<String> shown(PlaylistActivity activity) {
        return TestSupport.titles(activity.dragListView);
    }

    private static void addSongs(PlaylistActivity activity, int... rows) {
        activity.floatingActionButton.performClick();
        assertEquals("Add Song", title(dialog()));
        // The dialog stays open across picks, so it is dismissed once all rows are chosen.
        for (int row : rows) pick(dialog(), row);
        dialog().dismiss();
    }

    /** Drags the row at from by its handle to the place of the row at to. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.imageButton_Drag);
        // The touch starts at the centre of the drag handle, in the list's coordinates: the
        // handle's offsets inside the row plus the row's top.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row(list, from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        // a little past the other row's edge, where the drop target is chosen
        float dy = row(list, to).getTop() - row(list, from).getTop() + (to < from ? -10 : 10);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 16 ms apart each cover a quarter of dy, then the finger lifts at 80 ms on the
        // target; idle lets the reorder settle.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void newPlaylistIsBuiltAndSaved() throws Exception {
        song("A", "a", false);
        song("B", "b", false);
        song("C", "c", false);
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.item_AddPlaylist);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The menu passes 0 for a new playlist; the default of -1 would show up if the extra were
        // missing.
        assertEquals(0L, intent.getLongExtra("EXTRA_PLAYLIST_ID", -1));
        PlaylistActivity activity = open(0L);

        // The dialog lists A, B, C, so picks 0, 2, 1 add A, C, B. Each new song goes to the top,
        // giving B, C, A, with one toast per song.
        addSongs(activity, 0, 2, 1);
        assertEquals("\"B\" added", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("B", "C", "A"), shown(activity));
        // Deleting row 1 removes C.
        row(activity.dragListView, 1).findViewById(R.id.imageButton_Delete).performClick();
        assertEquals(Arrays.asList("B", "A"), shown(activity));
        // Dragging row 1, A, above row 0 puts it first.
        drag(activity.dragListView, 1, 0);
        assertEquals(Arrays.asList("A", "B"), shown(activity));

        activity.toolbar.performClick();
        activity.toolbar.performClick();
        // Two toolbar clicks end with the name field focused and the keyboard shown.
        assertTrue(activity.editText.hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // With the bar collapsed without animation and the root laid out at 320 by 470, the
        // collapsing toolbar shows its title; with no name typed, the title is the placeholder
        // text.
        activity.appBarLayout.setExpanded(false, false);
        row(activity.dragListView, 0).getRootView().layout(0, 0, 320, 470);
        assertEquals("Empty playlist Name", activity.collapsingToolbarLayout.getTitle().toString());

        activity.editText.setText("Mix");
        // Saving finishes the screen and stores the songs in the order shown.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        Playlist saved = Playlist.listAll(Playlist.class).get(0);
        assertEquals("Mix", saved.getName());
        assertEquals(Arrays.asList("A", "B"), stored(saved));
    }

    @Test
    public void saveNeedsANameAndSongs() throws Exception {
        song("A", "a", false);
        PlaylistActivity activity = open(0L);
        // Save checks the name before the songs. With neither, only the name error shows; with a
        // name and no songs, the content error shows, and nothing is stored.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Playlist name cannot be empty", title(dialog()));

        activity.editText.setText("Mix");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Playlist content cannot be empty", title(dialog()));
        assertFalse(activity.isFinishing());
        assertTrue(Playlist.listAll(Playlist.class).isEmpty());
    }

    @Test
    public void editingRenamesAndRewritesTheContents() throws Exception {
        Song a = song("A", "a", false);
        Song b = song("B", "b", false);
        song("C", "c", false);
        Playlist playlist = playlist("Mix", a, b);
        PlaylistActivity activity = open(playlist.getId());
        assertEquals("Mix", activity.editText.getText().toString());
        assertEquals(Arrays.asList("A", "B"), shown(activity));

        // The new song goes to the top, so the saved order is C, A, B.
        addSongs(activity, 2);
        activity.editText.setText("Mix 2");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        Playlist saved = Playlist.findById(Playlist.class, playlist.getId());
        assertEquals("Mix 2", saved.getName());
        assertEquals(Arrays.asList("C", "A", "B"), stored(saved));
        // Editing updates the existing playlist rather than adding another.
        assertEquals(1, Playlist.listAll(Playlist.class).size());
    }

    @Test
    public void playlistTabCardsPlayListEditAndDelete() throws Exception {
        Song a = song("A", "a", false);
        Song b = song("B", "b", false);
        Playlist playlist = playlist("Mix", a, b);
        MainActivity main = startMain();
        // The Playlist tab swaps the menu: add-playlist shows and download hides.
        main.viewPager.setCurrentItem(1);
        idle();
        assertTrue(main.menu.findItem(R.id.item_AddPlaylist).isVisible());
        assertFalse(main.menu.findItem(R.id.item_Download).isVisible());
        RecyclerView cards = (RecyclerView) main.fragmentPlaylist.getView();
        View card = row(cards, 0);
        assertEquals("Mix", ((TextView) card.findViewById(R.id.textView_Name)).getText().toString());
        assertEquals("2 songs", ((TextView) card.findViewById(R.id.textView_Count)).getText().toString());
        // The card's picture has an animation attached.
        assertNotNull(card.findViewById(R.id.imageView).getAnimation());

        // The card's play button starts the playlist from its first song.
        card.findViewById(R.id.imageButton).performClick();
        assertTrue(AudioService.isPlaying());
        assertEquals("A", AudioService.song.getTitle());
        // Tapping the card lists its songs under its name; picking row 1 plays B.
        card.performClick();
        assertEquals("Mix", title(dialog()));
        pick(dialog(), 1);
        assertEquals("B", AudioService.song.getTitle());
        assertTrue(AudioService.isPlaying());

        // Long-press option 0 opens the editor with the playlist's id.
        longPress(card);
        pick(dialog(), 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((long) playlist.getId(), edit.getLongExtra("EXTRA_PLAYLIST_ID", 0));

        // Option 1, once confirmed, deletes the playlist from storage and its card from the list.
        card.performLongClick();
        pick(dialog(), 1);
        click(dialog(), DialogAction.POSITIVE);
        assertNull(Playlist.findById(Playlist.class, playlist.getId()));
        assertEquals(0, cards.getAdapter().getItemCount());
    }
}
