/*
 * Shows a paged list of shows for one category, with a dropdown for switching categories.
 * onCreateView binds the views and calls loadCategories. categoryCallback parses the categories,
 * puts an "All" entry with id "-1" first, and its onFinish starts loadShows at page 1 for "-1".
 * loadShows stores the page and category, cancels the previous shows request and starts a new one
 * answered by showsCallback. That callback fills items, adds and removes a loading row, and sets
 * the flags hasMore and isLoading. The scroll listener reads those flags to request the next page.
 * Choosing a category in the popup reloads page 1 for that id and logs an analytics screen view.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.adfm.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapters.CategoryAdapter;
import com.my.tv.startfmmobile.adapters.MediaAdapter;
import com.my.tv.startfmmobile.helpers.ApiTask;
import com.my.tv.startfmmobile.helpers.SpacingDecoration;
import com.my.tv.startfmmobile.models.CategoryItem;
import com.my.tv.startfmmobile.models.LoadingItem;
import com.my.tv.startfmmobile.models.MediaItem;
import com.my.tv.startfmmobile.models.ShowItem;
import com.my.tv.startfmmobile.utils.AppConfig;
import com.my.tv.startfmmobile.logging.DebugLog;
import com.my.tv.startfmmobile.utils.JsonParser;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramFragment extends Fragment {

    private MainActivity activity;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * Backs the MediaAdapter. Page 1 replaces it with a new list and later pages append to it.
     * While a later page is loading, it also holds one LoadingItem row.
     */
    private List<MediaItem> items;
    /**
     * Null until the category request succeeds. After that it holds the parsed categories, with
     * the "All" CategoryItem at index 0.
     */
    private List<Object> categories;
    private ProgressBar progressBar;
    private RelativeLayout categoryLayout;
    private TextView categoryText;
    private LinearLayout contentLayout;
    private ErrorView errorView;
    private PageBottomView bottomView;
    /**
     * True while a page after the first is being fetched. It stops the scroll listener from asking
     * for another page.
     */
    private boolean isLoading;
    /**
     * A 1-based page number, sent as p_shows.
     */
    private int currentPage = 1;
    /**
     * Set when the last response held at least 20 shows, which is the limit_shows page size.
     */
    private boolean hasMore = false;

    private String categoryId = "";
    /**
     * The single shows request kept so that a newer loadShows call can cancel it.
     */
    private ApiTask showsTask;

    public ProgramFragment() {
        // Required empty public constructor
    }

    public static ProgramFragment newInstance(String param1, String param2) {
        ProgramFragment fragment = new ProgramFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept so that opening the dropdown again first dismisses the earlier one.
     */
    private PopupWindow popupWindow;

    /**
     * Example: loadShows(3, "7") stores page 3 and category "7", then requests
     * cat_id=7&p_shows=3&limit_shows=20.
     */
    private void loadShows(int currentPage, String categoryId){
        DebugLog.log("home123_url_shows_category_id",String.valueOf(categoryId));

        // The "All" entry built in categoryCallback has the id "-1", the same value onFinish uses
        // for the first load. Any id containing "All" is sent as "-1" too.
        if (categoryId.contains("All")){
           categoryId = "-1";
         }

        this.currentPage = currentPage;
        this.categoryId = categoryId;

        String url = AppConfig.apiBaseUrl + "nand"
                + "?key=" + AppConfig.key + "&user_id=" + AppConfig.userId + "&app_id=" + AppConfig.appId +
                "&scope=" + "awaan" + "&action=" + "CategoryDetailsandShows" + "&need_filters=" + "1" +
                "&is_radio=" + "1" + "&channel_id=" + AppConfig.channelId + "&cat_id=" + categoryId +
                "&p_shows=" + currentPage + "&limit_shows=" + "20";

        DebugLog.log("home123_url_shows",String.valueOf(url));
        if (url != null) {
            // The answer of an earlier request still running is dropped, as its page and category
            // are no longer the ones stored above.
            if (showsTask != null) {
                showsTask.cancel();
            }
            showsTask = new ApiTask(activity,11011, url, null, showsCallback);
            showsTask.execute();
        }
    }

    /**
     * Answers the category request started by loadCategories. Each retry from its error view
     * starts that request again.
     */
    private ApiTask.ApiCallback categoryCallback = new ApiTask.ApiCallback() {
        @Override
        public void onStart() {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String response) {
            // The list is replaced on every success. If the response has no items it stays empty,
            // and the category bar stays hidden because loadCategories hid it.
            categories = new ArrayList<>();
            List<MediaItem> temp = JsonParser.parseMediaItems(response);
            if (temp != null && temp.size() > 0) {
                CategoryItem item = new CategoryItem();
                item.setParentId("-1");
                item.setId("-1");
                item.setName(activity.getString(R.string.str_category_all));
                item.setTitle(activity.getString(R.string.str_category_all));
                // Putting "All" at index 0 makes popup position 0 select id "-1".
                temp.add(0, item);
                categories.addAll(temp);
                categoryLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public Headers getHeaders() {
            return null;
        }

        @Override
        public void onError(String msg) {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(msg);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.requestFocus();
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadCategories();
                }
            });
        }

        @Override
        public void onFinish() {
            // Loading shows always begins with page 1 of every category, whatever the category
            // response held.
            loadShows(1,"-1");
            contentLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The number of shows the last response added, capped at 20. onFinish counts back by this
     * number plus one to find the loading row.
     */
    private int lastAddedCount;

    private ApiTask.ApiCallback showsCallback = new ApiTask.ApiCallback() {
        @Override
        public void onStart() {

            DebugLog.log("home123_url_shows_currentPage",String.valueOf(currentPage));

            // Page 1 starts a fresh list and resets hasMore and isLoading, which a dropped request
            // for a later page may have left set. onFinish then builds a new adapter for it
            // through showList.
            if (currentPage == 1){
                hasMore = false;
                isLoading = false;
                items = new ArrayList<>();
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                // The placeholder goes at the end of the list, so the row appears below the shows
                // already loaded while the next page is fetched.
                items.add(new LoadingItem());
                adapter.refresh();
                isLoading = true;
            }
        }

        @Override
        public void onSuccess(String response) {
            DebugLog.log("progress123_json_item_per_size123,",String.valueOf(JsonParser.parseShows(response).size()));

            // Example: a response of 20 shows sets hasMore and a count of 20, while 7 shows clears
            // hasMore and sets the count to 7.
            if (JsonParser.parseShows(response).size() >= 20){
                hasMore = true;
                lastAddedCount = 20;
            }else{
                hasMore = false;
                lastAddedCount = JsonParser.parseShows(response).size();

            }

           // On page 1 this list is handed to showList in onFinish. On later pages it follows the
           // loading row added in onStart.
           items.addAll(JsonParser.parseShows(response));

        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public Headers getHeaders() {
            return null;
        }

        @Override
        public void onError(String msg) {
           // Page 1 errors replace the list with the error view, and retry starts over.
           if (currentPage == 1) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.messageView.setText(msg);
                errorView.retryButton.setVisibility(View.VISIBLE);
                errorView.retryButton.requestFocus();
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorView.setVisibility(View.GONE);
                        loadShows(1,categoryId);
                    }
                });
           } else {
                // A later page takes its loading row away and shows the error in place of the list;
                // retry asks for the same page again.
                items.remove(items.size() - 1);
                isLoading = false;
                adapter.refresh();
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.messageView.setText(msg);
                errorView.retryButton.setVisibility(View.VISIBLE);
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // currentPage still holds the page that failed, so the same page is
                        // requested again for the stored category.
                        loadShows(currentPage,categoryId);
                    }
                });
           }
        }

        @Override
        public void onFinish() {
           if (currentPage == 1) {
               // Page 1 always gets a new adapter, or the no-data message when items is empty.
               showList(items);
           }else{
              DebugLog.log("progress123_mList",String.valueOf(items.size()));
               DebugLog.log("progress123_",String.valueOf(items.get(items.size() - (lastAddedCount+1)) instanceof LoadingItem));

               // the loading placeholder sits right before the newly added page
               if (items.get(items.size() - (lastAddedCount+1)) instanceof LoadingItem) {
                   // Example: 20 shows plus the loading row at index 20, then 20 new shows, gives
                   // a size of 41, and 41 - (20 + 1) = 20 is the loading row. With 5 new shows the
                   // size is 26, and 26 - 6 is again 20.
                   items.remove(items.size() - (lastAddedCount+1));
               }
               // Clearing the flag lets the scroll listener request the next page if hasMore is
               // set.
               isLoading = false;
               adapter.refresh();
           }
        }
    };

    /**
     * Builds a dropdown under anchorView that is as wide as the anchor and lists the given
     * categories. It is created focusable, because the last constructor argument is true.
     */
    private void showCategoryPopup(View anchorView, List<Object> categories){

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater)
                activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView popup = popupView.findViewById(R.id.recycler_popup);
        popup.setLayoutManager(new LinearLayoutManager(activity));

        popupWindow = new PopupWindow(
                popupView,
                anchorView.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        CategoryAdapter adapter = new CategoryAdapter(activity, categories, new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(CategoryAdapter.CategoryViewHolder holder, int position) {
                // Each entry is cast to CategoryItem, which is what categoryCallback puts into the
                // list.
                CategoryItem item = (CategoryItem) categories.get(position);
                if (item != null) {
                    DebugLog.log("selected123_clickText",String.valueOf(item.getId()));
                    categoryText.setText(item.getName());

                    // Selecting a category always restarts at page 1, and loadShows cancels any
                    // shows request still running.
                    loadShows(1,item.getId());

                    // Example: with label L and the category "All", the screen name is
                    // "Podcasts-L-All".
                    String screenName = "Podcasts"+"-"+ AppConfig.getLabel() +"-"+ item.getName();
                    FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity,screenName,null);
                    DebugLog.log("screen1234_show",screenName);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"screen");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,screenName);
                    FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);

                }
                // The popup is dismissed even when the tapped entry is null.
                popupWindow.dismiss();
            }
        });

        popup.setAdapter(adapter);

        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }

    }

    /**
     * Shows the page 1 result. A non-empty list gets a new MediaAdapter and layout manager. An
     * empty or null list shows the no-data message without a retry button.
     */
    private void showList(List<MediaItem> items){
        progressBar.setVisibility(View.GONE);

        if (items != null && items.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new MediaAdapter(activity, items, true, new MediaAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(MediaAdapter.MediaViewHolder holder, int position, MediaItem item) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("req_frag", 10);
                    // The cast expects every clicked item to be a ShowItem, which is what
                    // parseShows fills the list with. Its id is passed as media_id along with
                    // req_frag 10.
                    intent.putExtra("media_id", ((ShowItem) item).getId());
                    intent.putExtra("data_type", activity.dataType);
                    activity.startActivity(intent);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);

        bottomView = view.findViewById(R.id.page_bottom_view);
        categoryLayout = view.findViewById(R.id.rl_category);
        categoryText = view.findViewById(R.id.text_category);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);

        // Adds 50 of vertical spacing between rows, once for each view creation.
        recyclerView.addItemDecoration(new SpacingDecoration(0, 50));
        recyclerView.setNestedScrollingEnabled(false);

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup(v, categories);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                DebugLog.log("pagging123_mList",String.valueOf(items));
                DebugLog.log("pagging123_isLoading",String.valueOf(isLoading));
                DebugLog.log("progress123__hasMore",String.valueOf(hasMore));

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    DebugLog.log("pagging123_size",String.valueOf(items.size()));
                    DebugLog.log("pagging123_lastVisibleItem",String.valueOf(lastVisibleItem));

                    // load the next page when close to the end of the list
                    if (items != null && hasMore && !isLoading) {
                        // Example: with 20 shows and the last visible position 11, 20 - 11 = 9 is
                        // below 10, so page 2 is requested.
                        if ((items.size() - lastVisibleItem) < 10) {
                            // currentPage is raised here, and loadShows stores the same value
                            // again.
                            currentPage++;
                            loadShows(currentPage,categoryId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the category bar until categories arrive, marks the program button, and sends the
     * category request. This task is not kept in showsTask, so loadShows never cancels it.
     */
    private void loadCategories() {
        categoryLayout.setVisibility(View.GONE);

        bottomView.setSelected(bottomView.programButton);

        String getCategoriesUrl = AppConfig.apiBaseUrl + "endpoint" + "/"
                + "genres" + "/" + "filled_categories_by_genre" + "?key=" + AppConfig.key +
                "&user_id=" + AppConfig.userId + "&channel_id=" + AppConfig.channelId + "&is_radio=1";

        DebugLog.log("home123_url_category_url",getCategoriesUrl);

        new ApiTask(activity,11011, getCategoriesUrl, null, categoryCallback).execute();

    }

    @Override
    public void onPause() {
        bottomView.resetState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomView.updatePlayerState();
        // The program button is selected again on every resume, after the player state is
        // refreshed.
        bottomView.setSelected(bottomView.programButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        bindViews(view);
        // Categories are fetched on every view creation. The first shows request then follows from
        // categoryCallback.onFinish.
        loadCategories();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless getActivity() returns a MainActivity. The callbacks and
        // popups all use activity.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
