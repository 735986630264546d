package sg.com.brinezo.singdownloader.preferences;

import io.github.dravilor.ormpreferences.ORMPreferences;
import io.github.dravilor.ormpreferences.annotation.EnableLog;
import io.github.dravilor.ormpreferences.annotation.PrefName;

/**
 * Persistence class for playlist preferences.
 */
@PrefName("Playlist")
@EnableLog
public class PlaylistPref extends ORMPreferences {

    /** Sorting for the playlist of ALL songs. */
    public String sort = "Sort by time";
    /** The ID of current playlist. 0 for ALL songs. */
    public long id = 0L;
    /** The position of current song in the current playlist. */
    public int position = 0;

}
