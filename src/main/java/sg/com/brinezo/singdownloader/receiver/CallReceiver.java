/*
 * Pauses AudioService when an incoming or outgoing call starts while audio is playing, and records
 * that in triggered. When either kind of call ends, playback resumes only if this receiver was the
 * one that paused it.
 */
package sg.com.brinezo.singdownloader.receiver;

import android.content.Context;

import java.util.Date;

import sg.com.brinezo.singdownloader.service.AudioService;

/**
 * Receiver class for pausing and continuing audio when the user receives/starts a call.
 */
public class CallReceiver extends PhonecallReceiver {

    /** Whether the current audio was paused by a call. */
    private boolean triggered = false;

    @Override
    protected void onIncomingCallStarted(final Context ctx, final String number, final Date start) {
        if (AudioService.isPlaying()) {
            AudioService.pause();
            triggered = true;
        }
    }

    @Override
    protected void onOutgoingCallStarted(final Context ctx, final String number, final Date start) {
        if (AudioService.isPlaying()) {
            AudioService.pause();
            triggered = true;
        }
    }

    @Override
    protected void onIncomingCallEnded(final Context ctx, final String number, final Date start, final Date end) {
        // Resumes only audio this receiver paused, so a song the user had paused before the call
        // stays paused; the flag is then reset.
        if (triggered) {
            AudioService.play();
            triggered = false;
        }
    }

    @Override
    protected void onOutgoingCallEnded(final Context ctx, final String number, final Date start, final Date end) {
        if (triggered) {
            AudioService.play();
            triggered = false;
        }
    }

}
