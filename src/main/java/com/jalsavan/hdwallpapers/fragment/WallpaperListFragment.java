/*
 * Shows a two-column staggered grid of wallpapers for one query type and loads them from a remote
 * API page by page as the user scrolls down. newInstance stores the type in the arguments,
 * onCreate reads it back, and onCreateView builds the adapter and views before asking for the
 * first page. getImages is the one fetch path, used by the first load, the Retry button and the
 * scroll listener. The loading flag and the page counter are shared between these callers: loading
 * blocks further scroll-triggered fetches until the current request answers or fails. Tapping a
 * card opens the detail screen with the adapter's whole list and the tapped position.
 */
package com.jalsavan.hdwallpapers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.activity.MainActivity;
import com.jalsavan.hdwallpapers.activity.PhotoDetailActivity;
import com.jalsavan.hdwallpapers.adapter.CardAdapter;
import com.jalsavan.hdwallpapers.api.APIInterface;
import com.jalsavan.hdwallpapers.api.AppApi;
import com.jalsavan.hdwallpapers.responsemodel.ImagesInfo;
import com.jalsavan.hdwallpapers.responsemodel.WallpaperInfo;
import com.jalsavan.hdwallpapers.util.AlertMessages;
import com.jalsavan.hdwallpapers.util.Constants;
import com.jalsavan.hdwallpapers.util.ProgressHUD;
import com.jalsavan.hdwallpapers.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperListFragment extends Fragment implements CardAdapter.OnItemClickListener {
    /**
     * Request code used when onItemClick starts the detail screen.
     */
    public static final int ACTIVITY_RESULT_PHOTO = 123;
    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    public static final String EXTRA_TYPE = "type";
    StaggeredGridLayoutManager sglmTrending;
    RecyclerView recyclerView;
    LinearLayout llNoConnection, llNodata;
    Button btnRetry;
    View view;
    ArrayList<WallpaperInfo> listImages;
    CardAdapter cardAdapter;
    /**
     * Query type sent with every request; it stays null if the fragment was created without
     * arguments.
     */
    String type;
    AlertMessages messages;
    ProgressHUD pd;
    /**
     * 1-based page number sent with each request. It is incremented once a page has arrived, so a
     * failed request asks for the same page again.
     */
    int page = 1;
    /**
     * Number of results asked for in each request.
     */
    int perPage = 20;
    APIInterface apiInterface;
    /**
     * True at first and while a scroll-triggered fetch is pending, so the scroll listener cannot
     * start a fetch before a response arrives. Each callback and the offline branch of getImages
     * set it back to false.
     */
    private boolean loading = true;
    /**
     * Scratch values that the scroll listener refreshes on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Passes type through the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static WallpaperListFragment newInstance(String type) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(EXTRA_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        apiInterface = AppApi.initialize(getActivity());
        // These casts mean the fragment works only inside MainActivity, which also supplies the
        // progress dialog and the snackbar.
        messages = ((MainActivity) getActivity()).messages;
        cardAdapter = new CardAdapter(getActivity(), false, WallpaperListFragment.this);
        // Resets paging for a newly created view, because the adapter built above is also new and
        // empty.
        page = 1;
        initViews();
        // Only the first page is requested here. When offline, loading stays true, so scrolling
        // will not fetch until Retry runs the fetch or the view is created again.
        if (Utils.isConnectedToInternet(getActivity())) {
            listImages = new ArrayList<>();
            getImages();
        } else
            ((MainActivity) getActivity()).showSnackbar(getString(R.string.alert_check_connection), getString(R.string.ok), Snackbar.LENGTH_SHORT);
        return view;
    }

    /**
     * Requests the current page with fixed search options. On success it appends the results to
     * the adapter and advances page. When offline it only clears loading and, if nothing has been
     * shown yet, swaps the grid for the no-connection panel.
     */
    private void getImages() {
        if (Utils.isConnectedToInternet(getActivity())) {
            // The dialog is kept in pd so that either callback dismisses this same instance.
            pd = ((MainActivity) getActivity()).showPD();
            apiInterface.getImagesByOrder(Constants.ACCESS_KEY, "true", "vertical", type, page, perPage, "photo").enqueue(new Callback<ImagesInfo>() {
                @Override
                public void onResponse(Call<ImagesInfo> call, Response<ImagesInfo> response) {
                    // The try catches a null body and a detached fragment, where getActivity()
                    // returns null. In both cases only a stack trace is printed, and the page is
                    // asked for again by the next fetch.
                    try {
                        loading = false;
                        ((MainActivity) getActivity()).dismissPD(pd);
                        ImagesInfo imagesInfo = response.body();
                        Log.e("WALLPAPER_SIZE_" + type, "" + imagesInfo.hits.size());
                        llNoConnection.setVisibility(View.GONE);
                        llNodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Results are appended rather than replaced, so earlier pages stay in the
                        // grid.
                        cardAdapter.addAll(imagesInfo.hits);
                        // Advanced only after addAll succeeds. For example, once page 1 has
                        // arrived, the next scroll asks for page 2.
                        page++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ImagesInfo> call, Throwable t) {
                    try {
                        // Clearing loading lets the next downward scroll ask for the same page
                        // again, since page was not advanced.
                        loading = false;
                        ((MainActivity) getActivity()).dismissPD(pd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                loading = false;
                // The no-connection panel appears only when the grid is empty, so items already
                // loaded stay visible while offline.
                if (cardAdapter.getItemCount() == 0) {
                    llNoConnection.setVisibility(View.VISIBLE);
                    llNodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns, scrolling vertically.
        sglmTrending = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglmTrending);
        recyclerView.setAdapter(cardAdapter);

        llNoConnection = view.findViewById(R.id.ll_no_connection);
        llNodata = view.findViewById(R.id.ll_no_data);
        btnRetry = view.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls getImages directly and does not change loading first.
                getImages();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (page != 0) {
                    // Only downward scrolls can trigger a fetch.
                    if (dy > 0) {
                        visibleItemCount = sglmTrending.getChildCount();
                        totalItemCount = sglmTrending.getItemCount();
                        // A staggered grid reports one first-visible position per span; only the
                        // first column's position is used.
                        int[] firstVisibleItems = sglmTrending.findFirstVisibleItemPositions(null);
                        if (firstVisibleItems != null && firstVisibleItems.length > 0)
                            pastVisiblesItems = firstVisibleItems[0];

                        // Fetches once the visible items reach the end of the list. For example, 6
                        // visible items starting at position 34 in a list of 40 give 40 >= 40, so
                        // the next page loads.
                        if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Set before the call so that further scroll events do not start a
                            // second request while this one is pending.
                            loading = true;
                            getImages();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
        // The adapter's whole list is sent together with the tapped index into it.
        intent.putExtra(Constants.LIST_WALLPAPERS, cardAdapter.listWallpapers);
        intent.putExtra(Constants.CURRENT_POSITION, position);
        startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
    }
}
