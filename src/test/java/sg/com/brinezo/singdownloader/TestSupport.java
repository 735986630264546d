package sg.com.brinezo.singdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.UserPref;

/** What the tests share: the app as a returning user starts it, dialogs, a local server, songs. */
final class TestSupport {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity with the permissions allowed and the welcome screen and EULA already done. */
    static MainActivity startMain(Intent intent) {
        // view animations run only when drawn, as on a device; the cover slideshow never ends
        ShadowView.setUseRealViewAnimations(true);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        UserPref userPref = UserPref.getInstance(UserPref.class);
        userPref.welcomeShown = true;
        userPref.eulaShown = true;
        userPref.apply(UserPref.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity startMain() {
        return startMain(new Intent(Intent.ACTION_MAIN));
    }

    /** The user's answer to the last permission request, delivered as the system delivers it. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work on background threads. The clock
     * moves on too, for what a background looper posts with a delay (Picasso's batches).
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String title(MaterialDialog dialog) {
        return dialog.getTitleView().getText().toString();
    }

    static void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    /** Taps row i of a dialog's list. */
    static void pick(MaterialDialog dialog, int i) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** The row of a list at an adapter position, once the list has laid out its changes. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles a list shows, in order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.textView_Title)).getText().toString());
        }
        return titles;
    }

    /** The titles of a playlist's stored songs, in the order the app reads them. */
    static List<String> stored(Playlist playlist) {
        List<String> titles = new ArrayList<>();
        for (Song song : PlaylistContent.Utils.getSongList(playlist)) titles.add(song.getTitle());
        return titles;
    }

    /** A saved song whose file is in the external files dir and known to the media player. */
    static Song song(String title, String artist, boolean video) throws IOException {
        File file = new File(app().getExternalFilesDir(null), title + (video ? ".mp4" : ".m4a"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        Song song = new Song();
        song.setTitle(title);
        song.setArtist(artist);
        // Picasso outlives a test: a new address each time, so no earlier request is joined
        song.setPictureUrl("http://127.0.0.1:1/" + title + System.nanoTime() + ".png");
        song.setUrl("http://127.0.0.1:1/p/" + title);
        song.setVideo(video);
        song.setFilePath(file.getAbsolutePath());
        song.save();
        return song;
    }

    /**
     * An HTTP server on the loopback; each path answers with its body. "/stall" sends half of its
     * body, then nothing more until the server stops.
     */
    static class Server {
        final Map<String, byte[]> bodies = new HashMap<>();
        /** The request headers last sent for each path. */
        final Map<String, Headers> headers = new ConcurrentHashMap<>();
        private final HttpServer http;
        private final ExecutorService threads = Executors.newCachedThreadPool();

        Server() throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(threads);
            http.createContext("/", exchange -> {
                headers.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders());
                byte[] body = bodies.get(exchange.getRequestURI().getPath());
                boolean stall = exchange.getRequestURI().getPath().equals("/stall");
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length * (stall ? 2 : 1));
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) out.write(body);
                    out.flush();
                    if (stall) Thread.sleep(20000);
                } catch (InterruptedException stopped) {
                    // the rest of the body never comes
                }
            });
            http.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        void stop() {
            http.stop(0);
            threads.shutdownNow();
        }
    }
}
