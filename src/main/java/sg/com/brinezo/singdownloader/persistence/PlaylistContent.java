/*
 * Keeps which songs belong to which playlist, and at what position, as one database row per entry
 * through Sugar ORM. The nested Utils methods wipe a playlist's rows, save a fresh ordered set,
 * read them back as rows or songs, and build a list for the "all songs" view when no playlist is
 * given. deleteRearrange combines these steps to take one song out of every playlist, number the
 * rest again from zero and remove playlists left empty.
 */
package sg.com.brinezo.singdownloader.persistence;

import android.content.Context;
import android.support.v4.util.Pair;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;

/**
 * Database persistence class for playlist contents.
 */
public class PlaylistContent extends SugarRecord<PlaylistContent> {

    private Long playlistID;
    private Long position;
    private Long songID;

    public Long getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(final Long playlistID) {
        this.playlistID = playlistID;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    public Long getSongID() {
        return songID;
    }

    public void setSongID(final Long songID) {
        this.songID = songID;
    }

    /**
     * Looks up the Song row by the stored songID each time it is called, so nothing is cached on
     * this object.
     */
    public Song getSong() {
        return SugarRecord.findById(Song.class, this.songID);
    }

    public static class Utils {

        public static void clear(final Long playlistId) {
            // Deletes matching rows one by one, so an ID with no rows does nothing; a null
            // playlistId throws on toString.
            final List<PlaylistContent> list = PlaylistContent.find(PlaylistContent.class, "PLAYLIST_ID = ?", playlistId.toString());
            for (final PlaylistContent pContent : list) {
                pContent.delete();
            }
        }

        /**
         * Each pair becomes a newly saved row: first is the position and second supplies the song
         * ID. Rows already stored for the playlist stay, so clear or delete them first to avoid
         * duplicates.
         */
        public static void populate(final Long playlistID, final List<Pair<Long, Song>> list) {
            for (final Pair<Long, Song> pair : list) {
                final PlaylistContent pContent = new PlaylistContent();
                pContent.setPlaylistID(playlistID);
                pContent.setPosition(pair.first);
                pContent.setSongID(pair.second.getId());
                pContent.save();
            }
        }

        public static List<Song> getSongList(final Playlist playlist) {
            final List<Song> songs = new ArrayList<Song>();
            // Songs come back in the order find returns the rows; position is not used to sort
            // them.
            final List<PlaylistContent> pContents = PlaylistContent.find(PlaylistContent.class, "PLAYLIST_ID = ?", playlist.getId().toString());
            for (final PlaylistContent pContent : pContents) {
                final Song song = pContent.getSong();
                songs.add(song);
            }
            return songs;
        }

        public static List<PlaylistContent> getList(
                final Context context,
                final Playlist playlist) {
            List<PlaylistContent> pContents;
            // A null playlist stands for the "all songs" view, whose rows are built in memory and
            // never saved.
            if (playlist != null) {
                pContents = PlaylistContent.find(PlaylistContent.class, "PLAYLIST_ID = ?", playlist.getId().toString());
            } else {
                final String sort = PlaylistPref.getInstance(PlaylistPref.class).sort;
                final List<Song> songs = Song.listAll(Song.class);
                // Option 0 reverses the order listAll returns and option 1 sorts by title ignoring
                // case; any other stored value keeps the listAll order.
                if (sort.equals(context.getResources().getStringArray(R.array.sort_options)[0])) {
                    // Sort by time
                    Collections.reverse(songs);
                } else if (sort.equals(context.getResources().getStringArray(R.array.sort_options)[1])) {
                    // Sort by name
                    Collections.sort(songs, new Comparator<Song>() {
                        public int compare(final Song song1, final Song song2) {
                            return song1.getTitle().compareToIgnoreCase(song2.getTitle());
                        }
                    });
                }
                pContents = new ArrayList<PlaylistContent>();
                for (final Song song : songs) {
                    final PlaylistContent pContent = new PlaylistContent();
                    // Playlist ID 0 matches the id that PlaylistPref stores for all songs, and
                    // position is set to the song ID, not the list index.
                    pContent.setPlaylistID(0L);
                    pContent.setPosition(song.getId());
                    pContent.setSongID(song.getId());
                    pContents.add(pContent);
                }
            }
            return pContents;
        }

        public static void deleteRearrange(final Context context, final Song song) {
            // Remove the song from all playlists.
            final List<Playlist> playlists = Playlist.listAll(Playlist.class);
            for (final Playlist playlist : playlists) {
                final List<PlaylistContent> listToDelete = new ArrayList<PlaylistContent>();
                final List<Pair<Long, Song>> listToKeep = new ArrayList<Pair<Long, Song>>();
                final List<PlaylistContent> pContents = getList(context, playlist);
                for (final PlaylistContent pContent : pContents) {
                    // Compares IDs so that null is handled, since a null songID counts as the same
                    // only when the song's ID is also null.
                    final boolean sameSong = pContent.getSongID() != null
                            ? pContent.getSongID().equals(song.getId())
                            : song.getId() == null;
                    if (sameSong) {
                        listToDelete.add(pContent);
                    } else {
                        // Each kept row is deleted and queued again with its index among the kept
                        // rows; for rows A, target and C, A gets position 0 and C gets 1.
                        pContent.delete();
                        listToKeep.add(new Pair<Long, Song>((long) listToKeep.size(), pContent.getSong()));
                    }
                }
                for (final PlaylistContent pContent : listToDelete) {
                    pContent.delete();
                }
                PlaylistContent.Utils.populate(playlist.getId(), listToKeep);
                // Reads the playlist back from the database; if nothing was kept, the playlist
                // itself is deleted.
                if (PlaylistContent.Utils.getList(context, playlist).isEmpty()) {
                    playlist.delete();
                }
            }
            // Remove the song.
            song.delete();
        }

    }

}
