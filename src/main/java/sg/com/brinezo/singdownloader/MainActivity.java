/*
 * Main screen of the app: two tabs (library and playlists) in a ViewPager, plus a sliding-up
 * player panel whose views are kept in static fields. onCreate binds the views, sets up ads, shows
 * the welcome screen and the EULA if needed, and looks up the panel views. It then runs init()
 * only once storage and both location permissions are granted, either directly or later through
 * permissionCallback. init starts AudioService, restores or repaints playback state, wires the
 * pager, tabs and panel listeners, and turns a shared text intent into a link prompt. A link flows
 * from inputLink to fetchLink, which downloads the page, parses it into a Song and hands it to
 * DownloadDialog, or shows a parsing-error or ErrorDialog.
 */
package sg.com.brinezo.singdownloader;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import io.github.dravilor.websnatch.WebSnatch;
import io.github.dravilor.websnatch.WebSnatchCompletion;

import org.jsoup.Jsoup;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import sg.com.brinezo.singdownloader.dialog.DownloadDialog;
import sg.com.brinezo.singdownloader.dialog.ErrorDialog;
import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;
import sg.com.brinezo.singdownloader.preferences.UserPref;
import sg.com.brinezo.singdownloader.service.AudioService;
import sg.com.brinezo.singdownloader.util.AdMobUtil;
import sg.com.brinezo.singdownloader.util.AirPushUtil;

public class MainActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.tabLayout)
    public TabLayout tabLayout;
    @Bind(R.id.viewPager)
    public ViewPager viewPager;

    /**
     * Package-private access is enough here because the binder sits in the same package.
     */
    @Bind(R.id.adView_Top)
    AdView adView_Top;
    @Bind(R.id.adView_Panel)
    AdView adView_Panel;
    /**
     * Stored by onCreateOptionsMenu so that onPageSelected can toggle the tab-specific items.
     */
    public Menu menu;

    /* FRAGMENTS THOSE IN TABLAYOUTS */
    public MainFragmentLibrary fragmentLibrary = new MainFragmentLibrary();
    /**
     * Both fields start as fresh instances, but ViewPagerAdapter.instantiateItem overwrites them
     * with the fragments the pager really shows, so refresh calls reach the attached ones.
     */
    public MainFragmentPlaylist fragmentPlaylist = new MainFragmentPlaylist();

    /* FOR SLIDINGUPPANEL */
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * These are static so they can be reached without a reference to the activity. They are
     * reassigned in every onCreate and point at the views of the most recently created
     * MainActivity.
     */
    public static RelativeLayout panel_RelativeLayout;
    public static ImageView panel_ImageView;
    public static TextView panel_TextView_Title, panel_TextView_Artist;
    public static ImageView panel_ImageButton_Arrow;
    public static KenBurnsView panel_KenBurnsView;
    public static TextView panel_TextView_CurrentTime, panel_TextView_TotalTime;
    public static SeekBar panel_SeekBar;
    public static ImageButton panel_ImageButton_Previous, panel_ImageButton_Next;
    public static FloatingActionButton panel_FloatingActionButton;

    /**
     * The order of steps matters here. Binding comes before the banner setup and
     * setSupportActionBar, which use the bound fields. The panel lookups come before any call to
     * init(), which writes panel_TextView_Title and registers listeners that use
     * panel_ImageButton_Arrow.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AirPushUtil.onCreate(false);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Nammu.init(this);

        // initialize ads
        AdMobUtil.isTesting(this, false);
        AdMobUtil.initInterstitial(this);
        // The banners are set up only after ButterKnife.bind; before that adView_Top and
        // adView_Panel are still null.
        AdMobUtil.initBanner(adView_Top);
        AdMobUtil.initBanner(adView_Panel);

        // init welcome
        UserPref userPref = UserPref.getInstance(UserPref.class);
        // startActivity does not block, so showEula still runs right away and its dialog belongs
        // to this activity, underneath the welcome screen.
        if (!userPref.welcomeShown) {
            final Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        }
        showEula();

        // initialize views
        slidingUpPanelLayout = ButterKnife.findById(this, R.id.slidingUpPanelLayout);
        // The panel views are looked up by id one at a time, because they are static fields rather
        // than @Bind members.
        panel_RelativeLayout = ButterKnife.findById(this, R.id.panel_RelativeLayout);
        panel_ImageView = ButterKnife.findById(this, R.id.panel_ImageView);
        panel_TextView_Title = ButterKnife.findById(this, R.id.panel_TextView_Title);
        panel_TextView_Artist = ButterKnife.findById(this, R.id.panel_TextView_Artist);
        panel_ImageButton_Arrow = ButterKnife.findById(this, R.id.panel_ImageButton_Arrow);
        panel_KenBurnsView = ButterKnife.findById(this, R.id.panel_KenBurnsView);
        panel_TextView_CurrentTime = ButterKnife.findById(this, R.id.panel_TextView_CurrentTime);
        panel_TextView_TotalTime = ButterKnife.findById(this, R.id.panel_TextView_TotalTime);
        panel_SeekBar = ButterKnife.findById(this, R.id.panel_SeekBar);
        panel_ImageButton_Previous = ButterKnife.findById(this, R.id.panel_ImageButton_Previous);
        panel_ImageButton_Next = ButterKnife.findById(this, R.id.panel_ImageButton_Next);
        panel_FloatingActionButton = ButterKnife.findById(this, R.id.panel_FloatingActionButton);
        setSupportActionBar(toolbar);
        // The empty title leaves the toolbar with only the menu items.
        getSupportActionBar().setTitle("");

        // check storage and location permissions right away, if not granted, request permission then resume init, else init
        if (Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Nammu.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // All three permissions must already be granted to skip any request. If even one is
            // missing, control goes to the else branch.
            init();
        } else {
            // In the rationale case a non-cancelable dialog explains the need, and its OK button
            // asks only for the storage permission. permissionCallback then resumes with init() or
            // the refusal dialog.
            if (Nammu.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new MaterialDialog.Builder(this)
                        .title("Permission to external storage is mandatory")
                        .content("Please enable it.")
                        .cancelable(false)
                        .positiveText(android.R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Nammu.askForPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
                            }
                        })
                        .show();
            } else {
                // Otherwise all three permissions are requested together, and the same callback
                // continues the flow.
                Nammu.askForPermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, permissionCallback);
            }
        }
    }

    /**
     * The results are forwarded to Nammu, which dispatches them to permissionCallback. Without
     * this forwarding, neither init() nor the refusal dialog would run after the system prompt.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This callback is shared by every permission request in this class. A grant resumes init(). A
     * refusal shows a non-cancelable dialog whose OK button requests all three permissions again
     * with this same callback, so the dialog comes back after each refusal.
     */
    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override public void permissionGranted() {
            init();
        }

        @Override public void permissionRefused() {
            new MaterialDialog.Builder(MainActivity.this)
                    .title("Permission to external storage and location is mandatory")
                    .content("Please enable it.")
                    .cancelable(false)
                    .positiveText(android.R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Nammu.askForPermission(MainActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, permissionCallback);
                        }
                    })
                    .show();
        }
    };

    /**
     * Called from onCreate when the permissions were already granted, or from permissionGranted
     * after a request. It starts AudioService before checking its state.
     */
    private void init() {

        // start audioService
        startService(new Intent(this, AudioService.class));

        // check state of audioService
        if (!AudioService.isPlaying()) {
            // When nothing is playing and no Song is saved, the panel shows the placeholder title
            // and content strings. When songs exist, the playlist id and position stored in
            // PlaylistPref are passed to AudioService.init to restore the last selection.
            if (Song.listAll(Song.class).isEmpty()) {
                panel_TextView_Title.setText(getResources().getString(R.string.panel_title));
                panel_TextView_Artist.setText(getResources().getString(R.string.panel_content));
            } else {
                Playlist playlist = Playlist.findById(Playlist.class, PlaylistPref.getInstance(PlaylistPref.class).id);
                int position = PlaylistPref.getInstance(PlaylistPref.class).position;
                AudioService.init(this, playlist, position);
            }
        } else {
            // When audio is already playing, the panel is repainted from the current song, and the
            // button shows the pause icon to match.
            AudioService.refreshPanel(AudioService.song);  // update the panel instead
            Picasso.with(this).load(R.drawable.ic_pause_white_48dp).into(panel_FloatingActionButton);
        }

        // set adapters
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The page listener is added after setAdapter. The pager adapter supplies the two
        // fragments, and getPageTitle supplies the tab labels that setupWithViewPager reads.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        tabLayout.setupWithViewPager(viewPager);

        // set listeners
        slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);

        // intents
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND) && getIntent().getType().startsWith("text/")) {
            String intentText;
            if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null && getIntent().getStringExtra(Intent.EXTRA_TEXT).contains("http")) {
                intentText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            } else {
                intentText = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            }
            // Null means neither extra gave any text, so the dialog opens empty.
            if (intentText == null) {
                inputLink("");
            } else if (intentText.contains(" ") && intentText.contains("http")) {
                // the link runs from "http" to the first space after it, or to the end
                int start = intentText.indexOf("http"), end = intentText.indexOf(" ", start);
                inputLink(intentText.substring(start, end == -1 ? intentText.length() : end));
            } else {
                // Text with no space or no "http" is passed whole so the user can edit it.
                inputLink(intentText);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press Agree or Disagree. Agree stores
     * eulaShown. Disagree closes the activity without storing anything, so the EULA is shown again
     * on the next launch.
     */
    private void showEula() {
        final UserPref userPref = UserPref.getInstance(UserPref.class);
        if (!userPref.eulaShown) {
            new MaterialDialog.Builder(this)
                    .title(R.string.eula_title)
                    .content(R.string.eula_content)
                    .cancelable(false)
                    .positiveText("Agree")
                    .negativeText("Disagree")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                            // read again: the welcome screen may have stored welcomeShown since
                            UserPref agreed = UserPref.getInstance(UserPref.class);
                            agreed.eulaShown = true;
                            agreed.apply(UserPref.class);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                            Toast.makeText(MainActivity.this, R.string.eula_disagree, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /* RESUME AND PAUSE FOR MANAGERS */
    @Override public void onResume() {
        // The ad and audio hooks mirror onPause. isAdded guards the case where the pager has not
        // attached the playlist fragment yet, for example while the permission request still holds
        // back init().
        super.onResume();
        AudioService.onResume();
        AdMobUtil.onResumeBanner();
        AdMobUtil.onResumeInterstitial();

        // refresh playlist fragment
        if (fragmentPlaylist.isAdded()) {
            fragmentPlaylist.refresh();
        }
    }

    @Override public void onPause() {
        // The banner is paused before super.onPause and the audio service is told after it, the
        // reverse of the order in onResume.
        AdMobUtil.onPauseBanner();
        super.onPause();
        AudioService.onPause();
    }

    @Override public void onDestroy() {
        AdMobUtil.onDestroyBanner();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back first collapses an expanded player panel. Only when the panel is not expanded does
        // it leave the activity.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /* TOOLBAR */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu is kept so the page listener can show or hide items when the tab changes.
        this.menu = menu;
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_Download:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty clipboard opens the link prompt with no text; otherwise its first item
                // is used to prefill the prompt.
                if (!clipboardManager.hasPrimaryClip()) {
                    inputLink("");
                } else {
                    try {
                        // getText() can be null for clips that are not text, so toString may
                        // throw. The catch then opens the prompt empty instead.
                        inputLink(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
                    } catch (Exception e) {
                        inputLink("");
                        e.printStackTrace();
                    }
                }
                return true;

            case R.id.item_Sort:
                sort();
                return true;

            case R.id.item_AddPlaylist:
                final Intent intent_new = new Intent(MainActivity.this, PlaylistActivity.class);

                // bundle
                Bundle extras = new Bundle();
                // The add-playlist action passes 0 as the EXTRA_PLAYLIST_ID value to
                // PlaylistActivity.
                extras.putLong("EXTRA_PLAYLIST_ID", 0L);

                intent_new.putExtras(extras);
                startActivity(intent_new);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts for a URL, prefilled with prefillText. The false argument disallows empty input, so
     * Fetch stays disabled until something is typed. Fetch passes the text to fetchLink. The
     * neutral button opens getLink's list of ways to find a link.
     */
    private void inputLink(String prefillText) {
        new MaterialDialog.Builder(MainActivity.this)
                .title(R.string.dialog_inputlink_title)
                .content(R.string.dialog_inputlink_content)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .positiveText("Fetch")
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.dialog_getlink_title)
                .input(getResources().getString(R.string.dialog_inputlink_prefill), prefillText, false, new MaterialDialog.InputCallback() {
                    @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                        fetchLink(input.toString());
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getLink();
                    }
                })
                .show();
    }

    private void getLink() {
        new MaterialDialog.Builder(MainActivity.this)
                .title(R.string.dialog_getlink_title)
                .items(R.array.dialog_getlink_content)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    // Item 0 opens the web address from resources in a browser. Item 1 launches
                    // the app whose package name is in resources, or shows a not-found dialog when
                    // no launch intent exists, meaning it is not installed. Other indices do
                    // nothing.
                    @Override public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.dialog_getlink_web))));
                                break;
                            case 1:
                                if (getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.dialog_getlink_app)) != null) {
                                    startActivity(getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.dialog_getlink_app)));
                                } else {
                                    new MaterialDialog.Builder(MainActivity.this)
                                            .title(getResources().getString(R.string.dialog_getlink_app_notfound_title))
                                            .content(getResources().getString(R.string.dialog_getlink_app_notfound_content))
                                            .positiveText(android.R.string.ok)
                                            .build()
                                            .show();
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Loads the page at url with WebSnatch, using a fixed user agent string. The completion
     * callbacks run in order: onStarted creates the progress dialog, onProgress updates it, and
     * then onSuccess or onError dismisses it. Retry and the parsing-error Retry both call
     * fetchLink again, which creates a new WebSnatch and a new dialog.
     */
    private void fetchLink(final String url) {
        // fetch the song from url
        new WebSnatch(this)
                .setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1")
                .load(url, new WebSnatchCompletion() {
                    // This field belongs to this single load and is assigned in onStarted.
                    // onProgress, onSuccess and onError rely on onStarted having run before them.
                    MaterialDialog fetchDialog;

                    @Override public void onStarted(final WebSnatch webSnatch) {
                        AirPushUtil.initInterstitial(MainActivity.this);

                        // The progress bar is determinate with a maximum of 100, so the values
                        // from onProgress are shown as percentages.
                        fetchDialog = new MaterialDialog.Builder(MainActivity.this)
                                .title("Fetching ...")
                                .content("")
                                .progress(false, 100)
                                .negativeText(android.R.string.cancel)
                                .positiveText("Retry")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The current load is stopped before the new fetch starts,
                                        // so the old load cannot keep reporting into a dialog that
                                        // has been replaced.
                                        webSnatch.stop();
                                        fetchLink(url);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        webSnatch.stop();
                                    }
                                })
                                .show();
                    }

                    @Override public void onProgress(WebSnatch webSnatch, int progress) {
                        fetchDialog.setProgress(progress);
                    }

                    // A NullPointerException or IndexOutOfBoundsException anywhere in parsing or
                    // building the Song (a page the parser cannot read) leads to the parsing-error
                    // dialog.
                    @Override public void onSuccess(WebSnatch webSnatch, final String html) {
                        fetchDialog.dismiss();
                        SmuleParser smuleParser;
                        // The parser reads the downloaded HTML. The isVideo flag decides whether
                        // the Song's media URL is the video or the audio address. url is the page
                        // address the user entered, not the media address.
                        try {
                            smuleParser = new SmuleParser(Jsoup.parse(html));
                            Song song = new Song();
                            song.setTitle(smuleParser.getTitle());
                            song.setArtist(smuleParser.getArtist());
                            song.setPictureUrl(smuleParser.getPictureUrl());
                            song.setUrl(url);
                            song.setVideo(smuleParser.isVideo());
                            if (song.isVideo()) {
                                song.setMediaUrl(smuleParser.getVideoUrl());
                            } else {
                                song.setMediaUrl(smuleParser.getAudioUrl());
                            }
                            // The interstitial prepared in onStarted is shown only when parsing
                            // succeeds, just before the download dialog opens.
                            AirPushUtil.showInterstitial();
                            new DownloadDialog(MainActivity.this).show(song);
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.dialog_parsingerror_title)
                                    .content(R.string.dialog_parsingerror_content)
                                    .negativeText("Input Another URL")
                                    .positiveText("Retry")
                                    .neutralText("Report")
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Input Another URL reopens an empty prompt. Retry
                                            // fetches the same url again. Report opens an email
                                            // chooser.
                                            switch (which) {
                                                case NEGATIVE:
                                                    inputLink("");
                                                    break;
                                                case POSITIVE:
                                                    fetchLink(url);
                                                    break;
                                                case NEUTRAL:
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("text/plain");
                                                    intent.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.report_email_address));
                                                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.report_email_subject));
                                                    // The body joins text1, the url, text2 and the full
                                                    // downloaded HTML, separated by single spaces.
                                                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.report_email_text1) + " " + url + " " + getResources().getString(R.string.report_email_text2) + " " + html);
                                                    startActivity(Intent.createChooser(intent, "Send Report Email"));
                                                    break;
                                            }
                                        }
                                    })
                                    .show();
                        }

                    }

                    @Override public void onError(WebSnatch webSnatch, Exception error) {
                        fetchDialog.dismiss();
                        // Network or load failures go to ErrorDialog, which is separate from the
                        // parsing-error dialog above.
                        new ErrorDialog(MainActivity.this).show(error);
                    }
                });
    }

    /**
     * Toggles the stored sort between the first two entries of sort_options. If the stored value
     * equals entry 0 it becomes entry 1; entry 1 or any other value becomes entry 0. The new value
     * is then saved, the library is refreshed with it, and the toast shows its name.
     */
    private void sort() {
        // set the preferences
        PlaylistPref playlistPref = PlaylistPref.getInstance(PlaylistPref.class);
        if (playlistPref.sort.equals(getResources().getStringArray(R.array.sort_options)[0])) {
            playlistPref.sort = getResources().getStringArray(R.array.sort_options)[1];
        } else {
            playlistPref.sort = getResources().getStringArray(R.array.sort_options)[0];
        }
        playlistPref.apply(PlaylistPref.class);

        // refresh the fragment
        fragmentLibrary.refresh(playlistPref.sort);

        // toast
        Toast.makeText(MainActivity.this, playlistPref.sort, Toast.LENGTH_SHORT).show();
    }

    /* VIEWPAGER PROPERTIES */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount returns 2, so position is 0 or 1: 0 gives the library fragment and 1 gives the
         * playlist fragment.
         */
        @Override public Fragment getItem(int position) {
            return (position == 0 ? fragmentLibrary : fragmentPlaylist);
        }

        /** A recreated activity gets the fragments the pager restores, so the fields point at them. */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position, and
            // calls getItem only when there is none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) fragmentLibrary = (MainFragmentLibrary) fragment;
            else fragmentPlaylist = (MainFragmentPlaylist) fragment;
            return fragment;
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public CharSequence getPageTitle(int position) {
            return (position == 0 ? "Library" : "Playlist");
        }
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // The library tab (0) shows Download and Sort. The playlist tab (1) shows Dummy and
        // AddPlaylist. The selected tab is then refreshed, and the library uses the sort stored in
        // PlaylistPref.
        @Override public void onPageSelected(int position) {
            menu.findItem(R.id.item_Download).setVisible(position == 0);
            menu.findItem(R.id.item_Sort).setVisible(position == 0);
            menu.findItem(R.id.item_Dummy).setVisible(position == 1);
            menu.findItem(R.id.item_AddPlaylist).setVisible(position == 1);

            if (position == 0) {
                fragmentLibrary.refresh(PlaylistPref.getInstance(PlaylistPref.class).sort);
            } else {
                fragmentPlaylist.refresh();
            }
        }
    };

    /* PANEL PROPERTIES */
    private SlidingUpPanelLayout.SimplePanelSlideListener panelSlideListener = new SlidingUpPanelLayout.SimplePanelSlideListener() {
        // A collapsed panel shows an up arrow, inviting the user to expand it.
        @Override public void onPanelCollapsed(View view) {
            // change arrow direction here
            Picasso.with(MainActivity.this).load(R.drawable.ic_keyboard_arrow_up_black_24dp).into(panel_ImageButton_Arrow);

        }

        // An expanded panel shows a down arrow, the reverse of onPanelCollapsed.
        @Override public void onPanelExpanded(View view) {
            // change arrow direction here
            Picasso.with(MainActivity.this).load(R.drawable.ic_keyboard_arrow_down_black_24dp).into(panel_ImageButton_Arrow);
        }
    };
}
