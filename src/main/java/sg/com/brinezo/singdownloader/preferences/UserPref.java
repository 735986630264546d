package sg.com.brinezo.singdownloader.preferences;

import io.github.dravilor.ormpreferences.ORMPreferences;
import io.github.dravilor.ormpreferences.annotation.EnableLog;
import io.github.dravilor.ormpreferences.annotation.PrefName;

/**
 * Preference class for user options, e.g. whether the welcome message has been shown.
 */
@PrefName("User")
@EnableLog
public class UserPref extends ORMPreferences {

    /** Welcome message shown? */
    public boolean welcomeShown = false;
    /** EULA shown? */
    public boolean eulaShown = false;

}
