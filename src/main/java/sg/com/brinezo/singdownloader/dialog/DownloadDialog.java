/*
 * Shows a dialog describing a Song and, on confirmation, downloads its media into the external
 * files directory while a progress dialog runs. show builds the dialog, binds its custom views and
 * fills them before showing it. The positive button opens a non-cancelable progress dialog, shows
 * an interstitial ad and starts a Pile download. Its callbacks move the progress bar. On success
 * they save the file path on the song and refresh the activity's library. On failure they hand the
 * exception to ErrorDialog.
 */
package sg.com.brinezo.singdownloader.dialog;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import io.github.dravilor.stockpile.Dir;
import io.github.dravilor.stockpile.Observer;
import io.github.dravilor.stockpile.Pile;

import java.io.File;

import sg.com.brinezo.singdownloader.MainActivity;
import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;
import sg.com.brinezo.singdownloader.util.AdMobUtil;
import sg.com.brinezo.singdownloader.util.FileUtil;

public class DownloadDialog {
    /**
     * Needed for dialogs, image loading and the fragmentLibrary refresh after a download.
     */
    private MainActivity activity;
    /**
     * These four views exist only after bindViews runs on a built dialog, and each call to show
     * reassigns them.
     */
    private ImageView imageView;
    private TextView textView_Type;
    private TextView textView_Title;
    private TextView textView_Artist;

    public DownloadDialog(MainActivity activity) {
        this.activity = activity;
    }

    private void bindViews(MaterialDialog materialDialog) {
        imageView = (ImageView) materialDialog.getCustomView().findViewById(R.id.imageView);
        textView_Type = (TextView) materialDialog.getCustomView().findViewById(R.id.textView_Type);
        textView_Title = (TextView) materialDialog.getCustomView().findViewById(R.id.textView_Title);
        textView_Artist = (TextView) materialDialog.getCustomView().findViewById(R.id.textView_Artist);
    }

    /**
     * Picks the extension by substring, testing .m4a before .mp4, and falls back to ".ts" for
     * anything else. For example, "song.m4a?sig=1" gives ".m4a", and a URL with neither gives
     * ".ts".
     */
    private String getExtension(String mediaUrl) {
        if (mediaUrl.contains(".m4a"))
            return ".m4a";
        else if (mediaUrl.contains(".mp4"))
            return ".mp4";
        else
            return ".ts";
    }

    public void show(final Song song) {
        final MaterialDialog downloadDialog = new MaterialDialog.Builder(activity)
                .title("Download Overview")
                .customView(R.layout.dialog_download, true)
                .positiveText("Download")
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        String title = "Downloading ";
                        if (song.isVideo())
                            title += "video";
                        else
                            title += "song";
                        String content = song.getTitle() + " - " + song.getArtist();
                        // The progress(false, 100, true) call gives a determinate bar with maximum
                        // 100 and a min/max label. cancelable(false) keeps it from being dismissed
                        // mid-download.
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(activity)
                                .title(title)
                                .content(content)
                                .contentGravity(GravityEnum.CENTER)
                                .cancelable(false)
                                .progress(false, 100, true)
                                .show();

                        AdMobUtil.showInterstitial();

                        // The file name is FileUtil.getFileName() plus the extension taken from
                        // the media URL.
                        String fileName = FileUtil.getFileName() + getExtension(song.getMediaUrl());
                        Pile pile = Pile.newInstance(Dir.EXTERNAL_FILES, fileName);
                        pile.download(song.getMediaUrl(), new Observer.Download() {
                            @Override
                            public void onProgress(int i) {
                                progressDialog.setProgress(i);
                            }

                            @Override
                            public void onFinished(File file) {
                                // The path is stored and saved before the library refresh, so the
                                // song already carries its file when the list reloads with the
                                // stored sort preference.
                                song.setFilePath(file.getAbsolutePath());
                                song.save();
                                progressDialog.dismiss();
                                activity.fragmentLibrary.refresh(PlaylistPref.getInstance(PlaylistPref.class).sort);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressDialog.dismiss();
                                new ErrorDialog(activity).show(e);
                            }
                        });
                    }
                })
                .build();

        // Must run after build(), which creates the custom view, and before the setters below,
        // which would otherwise use null fields.
        bindViews(downloadDialog);

        Picasso.with(activity).load(song.getPictureUrl()).into(imageView);
        if (song.isVideo())
            textView_Type.setText("Video");
        else
            textView_Type.setText("Music");
        textView_Title.setText(song.getTitle());
        textView_Artist.setText(song.getArtist());


        downloadDialog.show();
    }
}
