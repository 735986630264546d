package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.brinezo.singdownloader.TestSupport.click;
import static sg.com.brinezo.singdownloader.TestSupport.dialog;
import static sg.com.brinezo.singdownloader.TestSupport.pick;
import static sg.com.brinezo.singdownloader.TestSupport.startMain;
import static sg.com.brinezo.singdownloader.TestSupport.title;
import static sg.com.brinezo.singdownloader.TestSupport.waitFor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.com.brinezo.singdownloader.persistence.Song;

/** Fetch by link (J5 to J8), against pages and media on a local server. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private TestSupport.Server server;

    @Before
    public void serve() throws Exception {
        server = new TestSupport.Server();
        server.bodies.put("/p/1", ("<html><head><title>Song A | Smule</title>"
                + "<meta name=\"description\" content=\"Song A performed by Artist A\">"
                + "<meta property=\"og:image\" content=\"" + server.url("/a.jpg") + "\"></head>"
                + "<body><audio src=\"" + server.url("/m/a.m4a") + "?token=1\"></audio></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/m/a.m4a", new byte[5000]);
        server.bodies.put("/bad", "<html><body>no song here</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        server.stop();
    }

    private void copy(MainActivity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private MaterialDialog fetch(MainActivity activity, String url) {
        copy(activity, url);
        shadowOf(activity).clickMenuItem(R.id.item_Download);
        // no idling: the fetch dialog is still up when this returns
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        return dialog();
    }

    private static String text(MaterialDialog dialog, int id) {
        return ((TextView) dialog.getCustomView().findViewById(id)).getText().toString();
    }

    @Test
    public void fetchDownloadsTheSongIntoTheLibrary() throws Exception {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.item_Download);
        assertEquals("", dialog().getInputEditText().getText().toString());
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog().dismiss();

        MaterialDialog fetching = fetch(activity, server.url("/p/1"));
        assertEquals("Fetching ...", title(fetching));
        waitForOverview();
        assertEquals(100, fetching.getCurrentProgress());
        assertEquals("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1",
                server.headers.get("/p/1").getFirst("User-Agent"));
        MaterialDialog overview = dialog();
        assertEquals("Music", text(overview, R.id.textView_Type));
        assertEquals("Song A", text(overview, R.id.textView_Title));
        assertEquals("Artist A", text(overview, R.id.textView_Artist));

        click(overview, DialogAction.POSITIVE);
        MaterialDialog downloading = dialog();
        assertEquals("Downloading song", title(downloading));
        waitFor(() -> !Song.listAll(Song.class).isEmpty());
        assertEquals(100, downloading.getCurrentProgress());
        Song song = Song.listAll(Song.class).get(0);
        File file = new File(song.getFilePath());
        assertEquals(activity.getExternalFilesDir(null), file.getParentFile());
        assertTrue(file.getName().endsWith(".m4a"));
        assertEquals(5000, file.length());
        assertEquals(server.url("/m/a.m4a"), song.getMediaUrl());
        assertEquals(server.url("/p/1"), song.getUrl());
        assertEquals(1, ((RecyclerView) activity.fragmentLibrary.getView()).getAdapter().getItemCount());
    }

    private static void waitForOverview() throws Exception {
        waitFor(() -> title(dialog()).equals("Download Overview"));
    }

    @Test
    public void cancelStopsTheFetchAndRetryStartsItAgain() throws Exception {
        MainActivity activity = startMain();
        server.bodies.put("/stall", "<html><body>".getBytes(StandardCharsets.UTF_8));
        MaterialDialog stalled = fetch(activity, server.url("/stall"));
        waitFor(() -> stalled.getCurrentProgress() == 50);
        click(stalled, DialogAction.NEGATIVE);
        click(fetch(activity, server.url("/p/1")), DialogAction.NEGATIVE);
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals("Fetching ...", title(dialog()));

        click(fetch(activity, server.url("/p/1")), DialogAction.POSITIVE);
        waitForOverview();
        Thread.sleep(300);
        TestSupport.idle();
        long overviews = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> title((MaterialDialog) d).equals("Download Overview")).count();
        assertEquals(1, overviews);
    }

    @Test
    public void fetchErrorsShowTheirDialogs() throws Exception {
        MainActivity activity = startMain();
        fetch(activity, "no link");
        waitFor(() -> title(dialog()).equals("Error"));
        assertEquals("Incorrect url format. Please try again.", dialog().getContentView().getText().toString());

        fetch(activity, "http://127.0.0.1:1/p/1");
        waitFor(() -> dialog().getContentView().getText().toString().startsWith("Internet connection error"));

        server.bodies.put("/nohttp", "<html><head><title>T</title><meta property=\"og:image\" content=\"a.jpg\"></head></html>"
                .getBytes(StandardCharsets.UTF_8));
        fetch(activity, server.url("/nohttp"));
        waitFor(() -> title(dialog()).equals(activity.getString(R.string.dialog_parsingerror_title)));

        String bad = server.url("/bad");
        fetch(activity, bad);
        waitFor(() -> title(dialog()).equals(activity.getString(R.string.dialog_parsingerror_title)));
        MaterialDialog parsingError = dialog();
        click(parsingError, DialogAction.NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String report = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report.contains(bad) && report.contains("no song here"));

        parsingError.show();
        click(parsingError, DialogAction.NEGATIVE);
        assertEquals("", dialog().getInputEditText().getText().toString());
        assertEquals(activity.getString(R.string.dialog_inputlink_title), title(dialog()));

        parsingError.show();
        parsingError.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Fetching ...", title(dialog()));
        waitFor(() -> dialog() != parsingError && title(dialog()).equals(activity.getString(R.string.dialog_parsingerror_title)));
    }

    @Test
    public void anArtistIsOnlyReadAfterPerformedBy() {
        assertEquals("", new SmuleParser(Jsoup.parse("<meta name=\"description\" content=\"A duet of two friends\">")).getArtist());
    }

    @Test
    public void sharedTextOpensTheLinkDialogWithTheLinkInIt() {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Listen http://127.0.0.1:1/p/1");
        startMain(shared);
        assertEquals("http://127.0.0.1:1/p/1", dialog().getInputEditText().getText().toString());

        shared.putExtra(Intent.EXTRA_TEXT, "Hear http://127.0.0.1:1/p/2 on the app");
        startMain(shared);
        assertEquals("http://127.0.0.1:1/p/2", dialog().getInputEditText().getText().toString());

        // no link in the text: its title, or nothing without one
        startMain(shared.putExtra(Intent.EXTRA_TEXT, "a duet").putExtra(Intent.EXTRA_TITLE, "Our song"));
        assertEquals("Our song", dialog().getInputEditText().getText().toString());
        startMain(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals("", dialog().getInputEditText().getText().toString());
    }

    @Test
    public void getLinkOpensTheSiteOrItsApp() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.item_Download);
        click(dialog(), DialogAction.NEUTRAL);
        MaterialDialog getLink = dialog();
        pick(getLink, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.dialog_getlink_web), browser.getDataString());

        getLink.show();
        pick(getLink, 1);
        assertEquals(activity.getString(R.string.dialog_getlink_app_notfound_title), title(dialog()));
    }
}
