// Replacement for ExoMedia's EMAudioPlayer; no registry serves the ExoMedia version with this API
// (see README). It is the platform MediaPlayer, prepared as soon as its source is set.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class EMAudioPlayer extends MediaPlayer {

    public EMAudioPlayer(Context context) {
        super();
    }

    /**
     * A source that cannot be read leaves the player unprepared, so it does not play.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {
        try {
            super.setDataSource(context, uri);
            prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
