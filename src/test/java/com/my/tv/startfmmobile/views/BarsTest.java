/*
 * Checks the bottom and top navigation bars of MainActivity. Each button starts an activity whose
 * req_frag extra names the target screen, and some buttons also finish the current activity. The
 * tests also check tab selection across the lifecycle and that the activity's receivers are gone
 * after destroy.
 */
package com.my.tv.startfmmobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.AppTest;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.services.MediaButtonReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BarsTest extends AppTest {
    /**
     * Returns the req_frag extra of the next started activity, or -1 when it has none; if the
     * click started nothing, getNextStartedActivity gives null and this throws.
     */
    private int clickAndGetScreen(MainActivity activity, View button) {
        button.performClick();
        return shadowOf(activity).getNextStartedActivity().getIntExtra("req_frag", -1);
    }

    @Test
    public void bottomBarShowsThreeTabsAndRoutes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PageBottomView bar = activity.findViewById(R.id.page_bottom_view);
        // The program tab starts selected and the six other tabs are hidden.
        assertTrue(bar.programButton.isSelected());
        for (View hidden : new View[]{bar.competitionButton, bar.eventButton, bar.profileButton,
                bar.moreButton, bar.exclusiveButton, bar.expoButton}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        assertEquals("Live", bar.liveButton.label.getText().toString());

        assertEquals(3, clickAndGetScreen(activity, bar.liveButton));
        assertTrue(bar.liveButton.isSelected());
        assertFalse(bar.programButton.isSelected());
        // Live and catchup keep this activity open, while program, the tab that was selected at
        // start, finishes it.
        assertEquals(5, clickAndGetScreen(activity, bar.catchupButton));
        assertFalse(activity.isFinishing());
        assertEquals(4, clickAndGetScreen(activity, bar.programButton));
        assertTrue(activity.isFinishing());

        // Pausing the activity clears the tab selection.
        controller.pause();
        assertFalse(bar.programButton.isSelected());

        // After destroy, only MediaButtonReceiver may still be registered for the notification
        // play action, so every receiver the activity registered must have been unregistered.
        controller.stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("ae.admedia.adfm.ic_notification_play")).stream()
                .filter(receiver -> !(receiver instanceof MediaButtonReceiver)).count());
    }

    @Test
    public void topBarRoutesAndGoesBack() {
        MainActivity activity = start(13);
        PageTopView bar = activity.findViewById(R.id.page_top_view);
        // Search and schedule keep the activity open, while profile (13) finishes it.
        assertEquals(6, clickAndGetScreen(activity, bar.searchButton));
        assertEquals(7, clickAndGetScreen(activity, bar.scheduleButton));
        assertFalse(activity.isFinishing());
        assertEquals(13, clickAndGetScreen(activity, bar.profileButton));
        assertTrue(activity.isFinishing());

        activity = start(13);
        bar = activity.findViewById(R.id.page_top_view);
        // The back button starts hidden. Showing it hides search, and clicking it finishes the
        // activity without starting another.
        assertEquals(View.GONE, bar.backButton.getVisibility());
        bar.showBackButton();
        assertEquals(View.VISIBLE, bar.backButton.getVisibility());
        assertEquals(View.GONE, bar.searchButton.getVisibility());
        bar.backButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
