// Replacement for ExoMedia's EMVideoView; no registry serves the ExoMedia version with this API
// (see README). It is the platform VideoView.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class EMVideoView extends VideoView {

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops playback and frees the player.
     */
    public void release() {
        stopPlayback();
    }
}
