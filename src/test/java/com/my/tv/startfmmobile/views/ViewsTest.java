/*
 * Builds EditTextWithImage and MenuItemView in code inside a started MainActivity and checks what
 * their setters show.
 */
package com.my.tv.startfmmobile.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.AppTest;
import com.my.tv.startfmmobile.MainActivity;

import org.junit.Test;

public class ViewsTest extends AppTest {
    @Test
    public void editTextWithImageSetsLogoAndKeepsHint() {
        MainActivity activity = start(10);
        EditTextWithImage field = new EditTextWithImage(activity);
        View logo = field.findViewById(R.id.image_logo);
        field.setLogoAndHint(R.drawable.ic_top_search, "Search");
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals("Search", field.editField.getHint().toString());
        // A logo id of -1 hides the logo, and an empty hint leaves the earlier hint in place.
        field.setLogoAndHint(-1, "");
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals("Search", field.editField.getHint().toString());
    }

    @Test
    public void menuItemViewShowsText() {
        MenuItemView item = new MenuItemView(start(10));
        // Created with new rather than inflated, the view never gets onFinishInflate from the
        // framework, so the test calls it itself.
        item.onFinishInflate();
        item.setTextAndSize("Settings");
        assertEquals("Settings", item.menuText.getText().toString());
    }
}
