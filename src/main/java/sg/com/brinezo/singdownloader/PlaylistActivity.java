/*
 * Lets the user create or edit a playlist: a zero id starts an empty list, while any other id
 * loads that playlist's name and songs. Songs are added through a dialog listing every stored
 * song, reordered by dragging, and written back on save. The adapter is shared by onCreate, the
 * add dialog's callback and the save handler, and EXTRA_PLAYLIST_ID decides whether save inserts
 * or rewrites. Collapsing the app bar switches the title between blank and the typed name.
 */
package sg.com.brinezo.singdownloader;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import sg.com.brinezo.singdownloader.adapter.SongDragRecyclerAdapter;
import sg.com.brinezo.singdownloader.adapter.SongListAdapter;
import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.util.AirPushUtil;
import sg.com.brinezo.singdownloader.util.ViewUtil;

public class PlaylistActivity extends AppCompatActivity {
    @Bind(R.id.appBarLayout) AppBarLayout appBarLayout;
    @Bind(R.id.collapsingToolbarLayout) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.editText) EditText editText;
    @Bind(R.id.dragListView) DragListView dragListView;
    @Bind(R.id.floatingActionButton) FloatingActionButton floatingActionButton;
    /**
     * Zero means a new playlist; getLong also yields zero when the extra is absent, so a missing
     * id lands on the create path.
     */
    public Long EXTRA_PLAYLIST_ID;
    private SongDragRecyclerAdapter adapter;
    private Toast toast;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AirPushUtil.onCreate(false);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);
        ctx = this;

        // getExtras must not return null here; the launching intent has to carry extras.
        EXTRA_PLAYLIST_ID = getIntent().getExtras().getLong("EXTRA_PLAYLIST_ID");

        setSupportActionBar(toolbar);
        AirPushUtil.initBanner(this);
        AirPushUtil.showBanner(this);
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

        if(EXTRA_PLAYLIST_ID == 0){
            adapter = new SongDragRecyclerAdapter(ctx, Song.Utils.getDragList(new ArrayList<Song>()));
        }else {
            // Putting the stored name in the field also feeds the collapsed title, which reads the
            // field text.
            editText.setText(Playlist.findById(Playlist.class, EXTRA_PLAYLIST_ID).getName());

            List<Song> songList = new ArrayList<>();
            // Collects the song of every content row whose PLAYLIST_ID matches, in the order find
            // returns the rows, and that becomes the initial list order.
            for (int i = 0; i < PlaylistContent.find(PlaylistContent.class, "PLAYLIST_ID = ?", EXTRA_PLAYLIST_ID.toString()).size(); i++) {
                songList.add(PlaylistContent.find(PlaylistContent.class, "PLAYLIST_ID = ?", EXTRA_PLAYLIST_ID.toString()).get(i).getSong());
            }
            adapter = new SongDragRecyclerAdapter(ctx, Song.Utils.getDragList(songList));
        }

        dragListView.setLayoutManager(new LinearLayoutManager(ctx));
        dragListView.setAdapter(adapter, true);
        // Items can only be dragged up and down, matching the vertical layout manager.
        dragListView.setCanDragHorizontally(false);

        toolbar.setOnClickListener(onClickListener);
        floatingActionButton.setOnClickListener(onClickListener);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it; the same
     * holds for the offset listener below.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.toolbar:
                    // Expanding the bar first brings the name field into view before the keyboard
                    // is opened for it.
                    appBarLayout.setExpanded(true);
                    ViewUtil.showKeyboard(PlaylistActivity.this, editText);
                    break;

                case R.id.floatingActionButton:
                    // Kept final so the dialog callback can map the picked position back to the
                    // same song object.
                    final List<Song> data = Song.listAll(Song.class);
                    SongListAdapter adapter = new SongListAdapter(ctx, data, true);
                    new MaterialDialog.Builder(ctx)
                            .title("Add Song")
                            .adapter(adapter, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // The pick goes to the top of the list, paired with the item
                                    // count before insertion; with three songs already listed, the
                                    // new pair's key is 3.
                                    PlaylistActivity.this.adapter.addItem(0, new Pair<>((long) PlaylistActivity.this.adapter.getItemCount(), data.get(which)));

                                    // Cancels the previous toast, so quick picks replace the
                                    // message instead of queueing.
                                    if(toast != null)
                                        toast.cancel();

                                    toast = Toast.makeText(ctx, "\"" + data.get(which).getTitle() + "\" added", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            })
                            .negativeText("Finish")
                            .show();
                    break;

                default:
                    break;
            }
        }
    };

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 with the bar fully open and grows negative as it collapses.
            // Until it passes the 128 value converted by getPx the title is blank; past that it
            // shows the name, or a placeholder for an empty field. If getPx returned 384, an
            // offset of -200 stays blank and -400 shows the name.
            if(verticalOffset >= -ViewUtil.getPx(PlaylistActivity.this, 128))
                collapsingToolbarLayout.setTitle("");
            else if(!editText.getText().toString().isEmpty())
                collapsingToolbarLayout.setTitle(editText.getText().toString());
            else
                collapsingToolbarLayout.setTitle("Empty playlist Name");
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        // Returning true makes the inflated menu, including its save item, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            case R.id.save:
                // Checks run in order, name then content, so at most one dialog appears, nothing
                // is saved until both pass, and the screen stays open for correction.
                if(editText.getText().toString().isEmpty()){
                    new MaterialDialog.Builder(ctx)
                            .title("Playlist name cannot be empty")
                            .content("Please input name.")
                            .positiveText(android.R.string.ok)
                            .show();
                }else if(adapter.getItemCount() == 0) {
                    new MaterialDialog.Builder(ctx)
                            .title("Playlist content cannot be empty")
                            .content("Please add some songs.")
                            .positiveText(android.R.string.ok)
                            .show();
                }else{
                    if(EXTRA_PLAYLIST_ID == 0) {
                        Playlist pTitle = new Playlist();
                        pTitle.setName(editText.getText().toString());
                        // The playlist is saved before getId is read, so the content rows are
                        // written against the new row's id.
                        pTitle.save();
                        PlaylistContent.Utils.populate(pTitle.getId(), adapter.getItemList());
                        finish();
                    }else{
                        Playlist pTitle = Playlist.findById(Playlist.class, EXTRA_PLAYLIST_ID);
                        pTitle.setName(editText.getText().toString());
                        pTitle.save();
                        // Unlike the create branch, clear runs on the playlist's id before
                        // populate writes the adapter's current items.
                        PlaylistContent.Utils.clear(pTitle.getId());
                        PlaylistContent.Utils.populate(pTitle.getId(), adapter.getItemList());
                        finish();
                    }
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
