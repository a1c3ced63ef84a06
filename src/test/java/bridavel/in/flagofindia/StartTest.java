/*
 * Checks the Start activity: it has no title bar, its three buttons are labelled, and the back key
 * is not handled and does not finish it. Each button click is checked by the intent it starts,
 * read from the activity's shadow, and the last child of the root view group is checked by the
 * background it sets on the root.
 */
package bridavel.in.flagofindia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final Start start = Robolectric.setupActivity(Start.class);

    private Intent click(int id) {
        assertTrue(start.findViewById(id).performClick());
        // The shadow hands out each started intent once, so successive clicks each return their
        // own intent.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void showsTheMenuWithoutTitleAndIgnoresKeys() {
        assertTrue(start.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("Set wallpaper", ((Button) start.findViewById(R.id.button1)).getText().toString());
        assertEquals("Rate us", ((Button) start.findViewById(R.id.button2)).getText().toString());
        assertEquals("More apps", ((Button) start.findViewById(R.id.button3)).getText().toString());
        // `onKeyDown` returns false for back, and the activity is not finishing afterwards.
        assertFalse(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(start.isFinishing());
    }

    @Test
    public void eachButtonStartsItsScreen() {
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(R.id.button1).getAction());
        Intent rate = click(R.id.button2);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=bridavel.in.flagofindia", rate.getDataString());
        Intent more = click(R.id.button3);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://market.android.com/details?id=com.example.moreapps", more.getDataString());
    }

    @Test
    public void rightButtonPutsTheBackgroundBehindTheMenu() {
        ViewGroup root = start.findViewById(R.id.rootViewGroup);
        View right = root.getChildAt(root.getChildCount() - 1);
        assertTrue(right.performClick());
        // The root's background is identified by the resource it was loaded from.
        assertEquals(R.drawable.background, shadowOf(root.getBackground()).getCreatedFromResId());
    }
}
