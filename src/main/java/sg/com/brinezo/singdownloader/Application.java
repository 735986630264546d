package sg.com.brinezo.singdownloader;

import com.orm.SugarApp;

import io.github.dravilor.ormpreferences.ORMPreferences;
import io.github.dravilor.stockpile.Stockpile;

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
    }
}
