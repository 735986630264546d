package sg.com.brinezo.singdownloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns phone-state broadcasts into the start and end of incoming and outgoing calls. It keeps the
 * call in its fields, so one instance must receive every broadcast (see Application).
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /** The state of the previous broadcast; the phone starts idle. */
    private String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private boolean isIncoming;
    private Date callStartTime;
    private String savedNumber;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The same state may be broadcast more than once; only a change counts.
        if (lastState.equals(state)) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            isIncoming = true;
            callStartTime = new Date();
            savedNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            onIncomingCallStarted(context, savedNumber, callStartTime);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Off the hook after ringing is an incoming call being answered; without ringing it is
            // an outgoing call.
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
                isIncoming = false;
                callStartTime = new Date();
                savedNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                onOutgoingCallStarted(context, savedNumber, callStartTime);
            }
        } else if (isIncoming) {
            onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
        } else {
            onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
        }
        lastState = state;
    }

    protected abstract void onIncomingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);
}
