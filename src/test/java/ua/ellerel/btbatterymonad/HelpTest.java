/*
 * Opens Help on Robolectric and checks that the about panel starts hidden and that the version
 * text is shown. It also checks that each press of the about button flips the panel between gone
 * and visible.
 */
package ua.ellerel.btbatterymonad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void aboutButtonTogglesThePanelWithTheVersion() {
        Help help = Robolectric.setupActivity(Help.class);
        View about = help.findViewById(R.id.about_layout);
        assertEquals(View.GONE, about.getVisibility());
        assertEquals("Version 1.20", ((TextView) help.findViewById(R.id.version)).getText().toString());
        help.findViewById(R.id.btn_about).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        // A second press hides the panel again.
        help.findViewById(R.id.btn_about).performClick();
        assertEquals(View.GONE, about.getVisibility());
    }
}
