package sg.com.brinezo.singdownloader.persistence;

import com.orm.SugarRecord;

/**
 * Database persistence class for playlists; their songs are stored as PlaylistContent rows.
 */
public class Playlist extends SugarRecord<Playlist> {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
