/*
 * Drives the profile screen row by row. Each row must show its label, and a click must start an
 * activity with a given req_frag and a media_id extra that is present but null. Logout must clear
 * AppConfig.userId, start screen 19 and finish the current activity.
 */
package com.my.tv.startfmmobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.AppTest;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.utils.AppConfig;
import com.my.tv.startfmmobile.views.MenuIProfileView;

import org.junit.Test;

public class ProfileFragmentTest extends AppTest {
    @Test
    public void rowsShowTextsAndRoute() {
        MainActivity activity = start(13);
        int[] rows = {R.id.btn_account, R.id.btn_account_setting, R.id.btn_favourite};
        String[] texts = {"Account", "Change Password", "My List"};
        // The expected req_frag for each row, in the same order as rows and texts; for example,
        // the favourites row starts screen 21.
        int[] screens = {24, 25, 21};
        for (int i = 0; i < rows.length; i++) {
            MenuIProfileView row = activity.findViewById(rows[i]);
            assertEquals(texts[i], row.menuText.getText().toString());
            row.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], intent.getIntExtra("req_frag", -1));
            // The key was put with a null value, which getStringExtra alone cannot tell apart from
            // a missing key.
            assertTrue(intent.hasExtra("media_id"));
            assertNull(intent.getStringExtra("media_id"));
        }
    }

    @Test
    public void logoutSignsOutAndRestarts() {
        MainActivity activity = start(13);
        // Set after start, so the test sees logout clear an id that is not empty.
        AppConfig.userId = "42";
        MenuIProfileView logout = activity.findViewById(R.id.btn_logout);
        assertEquals("Logout", logout.menuText.getText().toString());
        logout.performClick();
        assertEquals("", AppConfig.userId);
        assertEquals(19, shadowOf(activity).getNextStartedActivity().getIntExtra("req_frag", -1));
        assertTrue(activity.isFinishing());
    }
}
