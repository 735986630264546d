/*
 * Exercises the preference, file and page-loading libraries, and the keyboard helpers, under
 * Robolectric's application context. The preference tests write public fields with apply and read
 * them back through a fresh getInstance, and also check the raw SharedPreferences file. The Pile
 * and WebSnatch tests talk to a local TestSupport.Server, which serves the bodies registered with
 * it and records each request's headers. They wait for background callbacks with waitFor. Download
 * and Load only record what the libraries report, and each test asserts on that record afterwards.
 */
package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.brinezo.singdownloader.TestSupport.app;
import static sg.com.brinezo.singdownloader.TestSupport.idle;
import static sg.com.brinezo.singdownloader.TestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;

import io.github.dravilor.ormpreferences.AesCbcWithIntegrity;
import io.github.dravilor.ormpreferences.ORMPreferences;
import io.github.dravilor.ormpreferences.annotation.PrefName;
import io.github.dravilor.stockpile.Dir;
import io.github.dravilor.stockpile.Observer;
import io.github.dravilor.stockpile.Pile;
import io.github.dravilor.stockpile.Stockpile;
import io.github.dravilor.stockpile.annotation.PileName;
import io.github.dravilor.stockpile.annotation.StockpileDir;
import io.github.dravilor.websnatch.WebSnatch;
import io.github.dravilor.websnatch.WebSnatchCompletion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.brinezo.singdownloader.util.KeyboardUtil;
import sg.com.brinezo.singdownloader.util.ViewUtil;

/** The maker's libraries through their public calls (J20 to J23). */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @PrefName("Plain")
    public static class PlainPref extends ORMPreferences {
        /**
         * These fields cover the types SharedPreferences can store; the Double below is not one of
         * them.
         */
        public boolean b = false;
        public float f = 0f;
        public int i = 0;
        public long l = 0L;
        public String s = "none";
        public Set<String> set = new HashSet<>();
        /**
         * Expected to be skipped: after 2.0 is written and applied, a fresh read still holds this
         * initializer.
         */
        public Double unsupported = 1.0;
    }

    @PrefName("Secret")
    public static class SecretPref extends ORMPreferences {
        public boolean b = false;
        public int i = 0;
        public long l = 0L;
        public String s = "none";
        public Set<String> set = new HashSet<>();
    }

    /**
     * Piles declared in this class resolve under the app's cache directory, as the test asserts
     * after prepare.
     */
    @StockpileDir(Dir.INTERNAL_CACHE)
    public static class Files extends Stockpile {
        @PileName("cache.txt")
        public static Pile cache;
        /**
         * A static field that is not a Pile; prepare must leave its value as it is.
         */
        public static String notAPile = "left alone";
    }

    @Test
    public void preferencesKeepPublicFields() {
        PlainPref pref = ORMPreferences.getInstance(PlainPref.class);
        pref.b = true;
        pref.f = 1.5f;
        pref.i = 7;
        // 1L << 40 is 1099511627776, past the int range, so a long stored as an int would not
        // survive.
        pref.l = 1L << 40;
        pref.s = "text";
        pref.set = new HashSet<>(Arrays.asList("x", "y"));
        pref.unsupported = 2.0;
        pref.apply(PlainPref.class);

        PlainPref read = ORMPreferences.getInstance(PlainPref.class);
        assertTrue(read.b);
        assertEquals(1.5f, read.f, 0f);
        assertEquals(7, read.i);
        assertEquals(1L << 40, read.l);
        assertEquals("text", read.s);
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), read.set);
        assertEquals(1.0, read.unsupported, 0);
        // The raw file named by @PrefName must not hold the unsupported field at all.
        assertFalse(app().getSharedPreferences("Plain", Context.MODE_PRIVATE).contains("unsupported"));
    }

    @Test
    public void securedPreferencesAreStoredEncrypted() throws Exception {
        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKey();
        SecretPref pref = ORMPreferences.getInstance(SecretPref.class, keys);
        pref.b = true;
        pref.i = 42;
        pref.l = 9L;
        pref.s = "secret text";
        // An element containing a comma checks that the set comes back as two members and is not
        // split at the comma.
        pref.set = new HashSet<>(Arrays.asList("a, b", "c"));
        // With keys, apply stores each value encrypted. The raw checks read even the int key i
        // with getString, so encrypted values are kept as strings.
        pref.apply(SecretPref.class, keys);

        SharedPreferences stored = app().getSharedPreferences("Secret", Context.MODE_PRIVATE);
        assertFalse(stored.getString("s", "").contains("secret text"));
        assertFalse(stored.getString("i", "").equals("42"));
        // read with the keys as an app keeps them between runs
        SecretPref read = ORMPreferences.getInstance(SecretPref.class, new AesCbcWithIntegrity.SecretKeys(keys.toString()));
        assertTrue(read.b);
        assertEquals(42, read.i);
        assertEquals(9L, read.l);
        assertEquals("secret text", read.s);
        assertEquals(new HashSet<>(Arrays.asList("a, b", "c")), read.set);
        // An empty set must be written too, so the next read gives an empty set and not the old
        // members.
        read.set = new HashSet<>();
        read.apply(SecretPref.class, keys);
        assertEquals(new HashSet<>(), ORMPreferences.getInstance(SecretPref.class, keys).set);

        // Reading with a different, freshly generated key gives null, not an exception.
        assertNull(ORMPreferences.getInstance(SecretPref.class, AesCbcWithIntegrity.generateKey()));
    }

    @Test
    public void pilesSaveAndLoadInEveryDir() {
        // Checked for every Dir value: only INTERNAL_CUSTOM and CUSTOM give null from a bare name,
        // and the rest resolve to a path.
        for (Dir dir : Dir.values()) {
            Pile pile = Pile.newInstance(dir, "x");
            assertEquals(dir == Dir.INTERNAL_CUSTOM || dir == Dir.CUSTOM, pile == null);
        }
        Pile pile = Pile.newInstance(Dir.INTERNAL_FILES, "data");
        // assertEquals calls File.equals, which holds only for another File with the same path, so
        // the Pile is itself a File under getFilesDir.
        assertEquals(new File(app().getFilesDir(), "data"), pile);
        pile.save(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, pile.load(byte[].class));
        // A text without a final newline checks that load neither adds nor drops a line end.
        pile.save("line\nno newline at end");
        assertEquals("line\nno newline at end", pile.load(String.class));
        pile.save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNotNull(pile.load(Bitmap.class));
        pile.save(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), pile.load(ArrayList.class));
        // Loading as File returns the pile itself rather than its contents.
        assertEquals(pile, pile.load(File.class));

        final List<Exception> errors = new ArrayList<>();
        // A plain Object is not a type the pile can save; the failure goes to the given callback
        // exactly once.
        pile.save(new Object(), errors::add);
        assertEquals(1, errors.size());
        // A missing file loads as null when no callback is given, and as the callback's return
        // value when one is.
        assertNull(Pile.newInstance(Dir.INTERNAL_FILES, "missing").load(String.class));
        assertEquals("fallback", Pile.newInstance(Dir.INTERNAL_FILES, "missing").load(String.class, e -> "fallback"));

        // prepare fills the static Pile fields of Files from their annotations.
        Stockpile.prepare(Files.class);
        assertEquals(new File(app().getCacheDir(), "cache.txt"), Files.cache);
        assertEquals("left alone", Files.notAPile);
    }

    /** Records what a download reports. */
    private static class Download implements Observer.Download {
        final List<Integer> progress = new ArrayList<>();
        File finished;
        Exception error;

        @Override public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override public void onFinished(File stored) {
            finished = stored;
        }

        @Override public void onError(Exception e) {
            error = e;
        }
    }

    @Test
    public void pileDownloadsWithProgressAndHeaders() throws Exception {
        TestSupport.Server server = new TestSupport.Server();
        try {
            // A 30000-byte body: the stored file must have exactly that length, and the last
            // progress report must be 100.
            server.bodies.put("/file", new byte[30000]);
            Pile pile = Pile.newInstance(Dir.EXTERNAL_FILES, "file.bin");
            Download download = new Download();
            // The extra Pair is sent as a request header, which the server records for the check
            // below.
            pile.download(server.url("/file"), download, new Pair<>("X-Token", "abc"));
            waitFor(() -> download.finished != null);
            assertEquals(pile, download.finished);
            assertEquals(30000, pile.length());
            assertEquals(Integer.valueOf(100), download.progress.get(download.progress.size() - 1));
            assertEquals("abc", server.headers.get("/file").getFirst("X-Token"));

            Download missing = new Download();
            // No body is registered for /none; the download reports FileNotFoundException through
            // onError instead of finishing.
            pile.download(server.url("/none"), missing);
            waitFor(() -> missing.error != null);
            assertTrue(missing.error instanceof FileNotFoundException);
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            server.stop();
        }
    }

    /** Records what a page load reports, in order. */
    private static class Load implements WebSnatchCompletion {
        final List<String> events = new ArrayList<>();
        String html;
        Exception error;

        @Override public void onStarted(WebSnatch webSnatch) {
            events.add("started");
        }

        @Override public void onProgress(WebSnatch webSnatch, int progress) {
            events.add(String.valueOf(progress));
        }

        @Override public void onSuccess(WebSnatch webSnatch, String html) {
            this.html = html;
        }

        @Override public void onError(WebSnatch webSnatch, Exception error) {
            this.error = error;
        }
    }

    @Test
    public void webSnatchLoadsAPageOrItsError() throws Exception {
        TestSupport.Server server = new TestSupport.Server();
        try {
            StringBuilder page = new StringBuilder("<html><body>");
            // 2000 paragraphs make a long page; the loader must hand back the whole text
            // unchanged.
            for (int i = 0; i < 2000; i++) page.append("<p>").append(i).append("</p>");
            server.bodies.put("/page", page.append("</body></html>").toString().getBytes("UTF-8"));
            Load load = new Load();
            // setUserAgent returns the loader, so the call chains; the server check below confirms
            // the header was sent.
            new WebSnatch(app()).setUserAgent("Agent/1").load(server.url("/page"), load);
            waitFor(() -> load.html != null);
            assertEquals(page.toString(), load.html);
            assertEquals("started", load.events.get(0));
            assertEquals("100", load.events.get(load.events.size() - 1));
            assertEquals("Agent/1", server.headers.get("/page").getFirst("User-Agent"));

            Load stopped = new Load();
            WebSnatch webSnatch = new WebSnatch(app());
            webSnatch.load(server.url("/page"), stopped);
            // Stopping right after load: only the started event may arrive, with no progress and
            // no html.
            webSnatch.stop();
            // The half-second pause and the idle give any late callback time to run on the main
            // looper before the test asserts that none came.
            Thread.sleep(500);
            idle();
            assertEquals(Arrays.asList("started"), stopped.events);
            assertNull(stopped.html);

            Load failing = new Load();
            // Port 1 on loopback refuses the connection here, so the load reports an IOException.
            new WebSnatch(app()).load("http://127.0.0.1:1/page", failing);
            waitFor(() -> failing.error != null);
            assertTrue(failing.error instanceof IOException);
        } finally {
            server.stop();
        }
    }

    @Test
    public void keyboardIsShownForAFieldAndHidden() {
        // An id of 0 opens the screen for a new playlist, the same id the add-playlist menu
        // passes.
        Intent intent = new Intent(app(), PlaylistActivity.class).putExtra("EXTRA_PLAYLIST_ID", 0L);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ViewUtil.showKeyboard(activity, activity.editText);
        assertTrue(activity.editText.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Hidden twice: the second call, with the keyboard already hidden, must leave it hidden
        // without failing.
        KeyboardUtil.hide(activity);
        KeyboardUtil.hide(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
