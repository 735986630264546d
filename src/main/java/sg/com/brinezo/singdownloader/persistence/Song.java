package sg.com.brinezo.singdownloader.persistence;

import android.support.v4.util.Pair;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Database persistence class for downloaded songs.
 */
public class Song extends SugarRecord<Song> {

    private String title;
    private String artist;
    private String pictureUrl;
    private String url;
    private String mediaUrl;
    private String filePath;
    private boolean video;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(final String artist) {
        this.artist = artist;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(final String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(final String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(final boolean video) {
        this.video = video;
    }

    public static class Utils {

        /**
         * Pairs each song with its index in the list, 0 to n-1, as the key the drag list uses.
         */
        public static ArrayList<Pair<Long, Song>> getDragList(final List<Song> songs) {
            final ArrayList<Pair<Long, Song>> list = new ArrayList<Pair<Long, Song>>();
            for (final Song song : songs) {
                list.add(new Pair<Long, Song>((long) list.size(), song));
            }
            return list;
        }
    }
}
