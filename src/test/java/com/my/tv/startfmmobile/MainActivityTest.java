/*
 * Checks MainActivity's choice of screen. With no extra, the programs fragment sits in
 * fragment_container, which is the first child of the content view. The id 13 gives the profile,
 * and an id with no screen leaves the container empty while both extras are still kept.
 */
package com.my.tv.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.fragments.ProfileFragment;
import com.my.tv.startfmmobile.fragments.ProgramFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {
    @Test
    public void startsOnProgramScreen() {
        MainActivity activity = start(null);
        assertEquals(4, activity.currentFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProgramFragment);
        // The root of the base view is the container itself, with no wrapper around it.
        assertEquals(R.id.fragment_container, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId());
    }

    @Test
    public void showsProfileFor13() {
        MainActivity activity = start(13);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment);
    }

    @Test
    public void keepsOtherIdsWithoutScreenAndKeepsDataType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("req_frag", 10).putExtra("data_type", "radio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(10, activity.currentFragment);
        assertEquals("radio", activity.dataType);
        // This is null because no transaction runs for id 10.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
