package sg.com.brinezo.singdownloader;

import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.orm.SugarApp;

import io.github.dravilor.ormpreferences.ORMPreferences;
import io.github.dravilor.stockpile.Stockpile;

import sg.com.brinezo.singdownloader.receiver.CallReceiver;

public class Application extends SugarApp {

    /**
     * Android calls this once per process before any activity starts, so both libraries are ready
     * for MainActivity.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // initialize ORMPreferences
        ORMPreferences.init(this);

        // initialize Stockpile
        Stockpile.init(this);

        // one CallReceiver for the whole process, so it remembers which call paused the audio
        registerReceiver(new CallReceiver(), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }
}
