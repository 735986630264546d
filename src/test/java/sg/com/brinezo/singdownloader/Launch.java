/*
 * Builds MainActivity from a launcher intent and runs it through Robolectric's lifecycle, grants
 * its permission request, then prints and checks the two tab labels and the panel's title.
 */
package sg.com.brinezo.singdownloader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: MainActivity from its launcher intent; the user allows the permissions it asks for.
 * Prints what the screen shows. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("sg.com.brinezo.singdownloader", MainActivity.class.getName());
        // setup() takes the activity through create, start, resume and visible, so the tabs and
        // panel exist before they are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();

        TestSupport.answerPermissions(activity, true);

        TabLayout tabs = activity.tabLayout;
        System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        // The panel views are static fields of MainActivity, so they are read through the class
        // rather than the instance.
        System.out.println("Panel: " + MainActivity.panel_TextView_Title.getText() + " / " + MainActivity.panel_TextView_Artist.getText());
        assertEquals("Library", tabs.getTabAt(0).getText());
        assertEquals("Playlist", tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.panel_title), MainActivity.panel_TextView_Title.getText().toString());
    }
}
