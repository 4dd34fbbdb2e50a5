/*
 * Drives the program list against the API server. Categories load first, then pages of shows by
 * category, and the row counts show 20 rows per full page. The helpers open the screen, wait for a
 * given adapter count with laid-out children, read row texts, count show requests from the logged
 * URLs and pick a category from the popup. Failure cases stop the server, or point the base
 * address at a socket that never answers, then start a new server and press retry.
 */
package com.my.tv.startfmmobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.AppTest;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.utils.AppConfig;
import com.my.tv.startfmmobile.views.ErrorView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

import adminapi.ApiServer;

public class ProgramFragmentTest extends AppTest {
    private MainActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        activity = start(null);
        list = activity.findViewById(R.id.recycler_main);
    }

    private void waitForRows(int count) throws Exception {
        // The count alone can match before layout has made any child views, which would leave
        // row() with nothing to read. isShown keeps the wait going while the list is hidden.
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0);
    }

    private String row(int index) {
        // The index counts laid-out children, not adapter positions, and the two match only while
        // the list is scrolled to the top.
        return ((TextView) list.getChildAt(index)).getText().toString();
    }

    private long showRequests() {
        // Each show request logs its URL under this tag, so the number of entries equals the
        // number of requests made.
        return ShadowLog.getLogsForTag("home123_url_shows").size();
    }

    private void chooseCategory(String name) throws Exception {
        activity.findViewById(R.id.rl_category).performClick();
        // The popup's content view is the RecyclerView of categories.
        RecyclerView popup = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Waits until all four category rows exist, covering All, Music, Talk and Sport as these
        // tests use them.
        waitFor(() -> popup.getChildCount() == 4);
        for (int i = 0; i < popup.getChildCount(); i++) {
            if (((TextView) popup.getChildAt(i)).getText().toString().equals(name)) {
                // The loop clicks every row whose text matches and keeps going, so a duplicate
                // name would be clicked twice.
                popup.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void listsCategoriesThenFirstPageOfAllShows() throws Exception {
        open();
        waitForRows(20);
        assertEquals("Morning Talk", row(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_category).getVisibility());
        // The first request asks for every category (cat_id -1) at page 1.
        assertTrue(ShadowLog.getLogsForTag("home123_url_shows").get(0).msg.contains("&cat_id=-1&p_shows=1&"));
    }

    @Test
    public void scrollingLoadsNextPageUntilShortPage() throws Exception {
        open();
        waitForRows(20);
        // Showing the last row of a full page loads the next page; 20 rows plus 5 gives 25, and
        // that second page is short.
        list.scrollToPosition(19);
        waitForRows(25);
        // onFinish found the loading row right before the new page
        assertEquals("true", ShadowLog.getLogsForTag("progress123_").get(0).msg);
        // After a page shorter than 20, no further request goes out. A single idle runs, and the
        // count stays at 2: the first page and page 2.
        list.scrollToPosition(24);
        waitFor(() -> true);
        assertEquals(2, showRequests());
    }

    @Test
    public void categoryFilterListsItsShowsAndLogsScreen() throws Exception {
        open();
        waitForRows(20);
        chooseCategory("Music");
        waitForRows(3);
        assertEquals("Music", ((TextView) activity.findViewById(R.id.text_category)).getText().toString());
        assertEquals("Top 40", row(0));
        // Choosing a category logs an analytics screen name built from the section, the app label
        // and the category name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Podcasts-ADFM-Music"));

        // Choosing All brings back the unfiltered first page.
        chooseCategory("All");
        waitForRows(20);
        assertEquals("Morning Talk", row(0));
    }

    @Test
    public void tappingRowOpensShow() throws Exception {
        open();
        waitForRows(20);
        // Set after start to check that a row click forwards the current dataType, not the value
        // read in onCreate.
        activity.dataType = "radio";
        // Row 1 is the second show, and its id 102 and screen 10 go into the started intent.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(10, intent.getIntExtra("req_frag", -1));
        assertEquals("102", intent.getStringExtra("media_id"));
        assertEquals("radio", intent.getStringExtra("data_type"));
    }

    @Test
    public void failedCategoriesShowErrorAndRetryReloads() throws Exception {
        // Stopping the server before open makes the very first request, for the categories, fail.
        api.stop();
        open();
        ErrorView error = activity.findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.messageView.getText().length() > 0);
        assertEquals(View.VISIBLE, error.retryButton.getVisibility());

        // A new server has a new address, so the base address must be updated before retrying.
        api = new ApiServer(0);
        AppConfig.apiBaseUrl = api.baseUrl();
        // Retry reloads the categories and the first page, and the category selector shows again.
        error.retryButton.performClick();
        waitForRows(20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_category).getVisibility());
    }

    @Test
    public void failedFirstPageRetriesCurrentCategory() throws Exception {
        open();
        waitForRows(20);
        // Stopping the server after the first page makes the category change fail on its own first
        // page.
        api.stop();
        chooseCategory("Talk");
        ErrorView error = activity.findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.retryButton.getVisibility());

        api = new ApiServer(0);
        AppConfig.apiBaseUrl = api.baseUrl();
        error.retryButton.performClick();
        waitForRows(20);
        list.scrollToPosition(19);
        // Retry must have kept Talk: its page 2 adds 2 rows, so 20 + 2 = 22, whereas the
        // all-category list would reach 25.
        waitForRows(22);
    }

    @Test
    public void choosingCategoryWhileNextPageLoadsDropsThatPage() throws Exception {
        open();
        waitForRows(20);
        // With a backlog of 1 and no accept, the connection is made but no answer ever comes, so
        // the next-page request stays pending.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.apiBaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            list.scrollToPosition(19);
            // 21 rows: 20 shows plus the loading row.
            waitForRows(21);
            // The address is restored before Talk is chosen, so only the pending page request
            // hangs.
            AppConfig.apiBaseUrl = api.baseUrl();
            chooseCategory("Talk");
            // Talk's first page replaces the list, and the hanging page's answer must not be added
            // to it.
            waitForRows(20);
        }
        // Closing the socket makes the pending call fail, and the pause lets that failure arrive.
        // Scrolling still loads Talk's page 2, giving 20 + 2 = 22.
        Thread.sleep(200);
        list.scrollToPosition(19);
        waitForRows(22);
    }

    @Test
    public void failedNextPageShowsErrorAndRetriesThatPage() throws Exception {
        open();
        waitForRows(20);
        api.stop();
        list.scrollToPosition(19);
        ErrorView error = activity.findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The failed page adds no rows, and the loading row is gone again, so the count is back at
        // 20.
        assertEquals(20, list.getAdapter().getItemCount());

        api = new ApiServer(0);
        AppConfig.apiBaseUrl = api.baseUrl();
        error.retryButton.performClick();
        waitForRows(25);
        // The third logged request (index 2) is the retry, and it asks for page 2 again, not page
        // 3.
        assertTrue(ShadowLog.getLogsForTag("home123_url_shows").get(2).msg.contains("&p_shows=2&"));
    }

    @Test
    public void emptyFirstPageShowsNoDataWithoutRetry() throws Exception {
        open();
        waitForRows(20);
        chooseCategory("Sport");
        ErrorView error = activity.findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // An empty first page shows only a message; there is nothing to retry, so the button is
        // gone.
        assertEquals("No data found", error.messageView.getText().toString());
        assertEquals(View.GONE, error.retryButton.getVisibility());
    }
}
