/*
 * Builds the home screen list: a header with send and receive buttons that fades and moves more
 * slowly than the list as it scrolls, followed by rows for file categories, recently received
 * files, app card clusters, images and native ads. Every row is an Envelope.Item in the shared
 * items list, and the item's rank chooses its view type, which HomeListAdapter.getView uses to
 * pick a builder. createAdapter seeds the list, RecentFilesTask then adds the received-files row
 * and the ads, and, when the recent-files preference is on, RecommendationTask appends server
 * entries and places the ads again. DeviceInfoTask and SdCardPathTask fill the category counts and
 * the stored SD card path and then refresh the adapter. A closed transfer screen and the
 * recent-files switch both throw the adapter away and rebuild the rows from scratch.
 */
package com.drasara.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.activity.BaseActivity;
import com.drasara.android.activity.CategoryEditActivity;
import com.drasara.android.activity.MainSelectionActivity;
import com.drasara.android.activity.TransferReceiveActivity;
import com.drasara.android.adapter.ListLoader;
import com.drasara.android.adapter.PagingListAdapter;
import com.drasara.android.ads.AdvertiseListLoader;
import com.drasara.android.ads.GiftListLoader;
import com.drasara.android.common.TransferScreenOpenedEvent;
import com.drasara.android.common.TransferScreenClosedEvent;
import com.drasara.android.common.CategoryOrderChangedEvent;
import com.drasara.android.fragment.home.AdCardHolders;
import com.drasara.android.fragment.home.BigBannerAdBinder;
import com.drasara.android.fragment.home.BigBannerAdRow;
import com.drasara.android.fragment.home.BigImageAdRow;
import com.drasara.android.fragment.home.CategoryAdapter;
import com.drasara.android.fragment.home.CategoryPlusClickListener;
import com.drasara.android.fragment.home.ClusterItemSecondClickListener;
import com.drasara.android.fragment.home.ClusterAdRow;
import com.drasara.android.fragment.home.ClusterItemClickListener;
import com.drasara.android.fragment.home.ClusterLayoutListener;
import com.drasara.android.fragment.home.ClusterTitleClickListener;
import com.drasara.android.fragment.home.GridAdBinder;
import com.drasara.android.fragment.home.HomeCategories;
import com.drasara.android.fragment.home.ItemImageClickListener;
import com.drasara.android.fragment.home.ListAdBinder;
import com.drasara.android.fragment.home.MyFilesClickListener;
import com.drasara.android.fragment.home.PhotoAdRow;
import com.drasara.android.fragment.home.ReceiveFileRow;
import com.drasara.android.fragment.home.ShareItemClickHelper;
import com.drasara.android.fragment.home.TitleSubtitleHolders;
import com.drasara.android.layout.PlayCardClusterRelativeView;
import com.drasara.android.layout.ViewRecycler;
import com.drasara.android.listener.LoadListener;
import com.drasara.android.proto.AppProto;
import com.drasara.android.proto.ShareProto.Envelope;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.android.proto.ShareProto.Envelope.Item.Location;
import com.drasara.android.proto.ShareProto.Envelope.Item.Counters;
import com.drasara.model.ReceivedFilesProvider;
import com.drasara.util.DialogHelper;
import com.drasara.util.FileUtils;
import com.drasara.util.ImageOptions;
import com.drasara.util.SdCardHelper;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdConfigLoader;
import com.fw.basemodules.ad.manager.AdListener;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;
import com.beldavia.utils.PrefsHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomeRecommendForShareFragment extends BaseListFragment implements View.OnClickListener,LoadListener,ObservableScrollViewCallbacks
{
    /**
     * Page count that getPageCount reports. Each recent-files load sets it to 1, and
     * RecommendationTask and RecommendLoader replace it with envelope.pageCount when an envelope
     * arrives.
     */
    private int totalCount = 0;
    /**
     * Pixel height from R.dimen.actionbar_height. When settleScroll snaps the header upward, it
     * stops at mainPanelHeight minus this value.
     */
    private int actionBarHeight;
    /**
     * Set in onAttach only when the host activity implements ObservableScrollViewCallbacks.
     * onScrollChanged forwards every handled scroll to it.
     */
    private ObservableScrollViewCallbacks scrollCallbacks;
    /**
     * Cleared for 370 ms while a settle scroll runs, so idle scroll states reported during that
     * animation do not start a second settle.
     */
    private boolean scrollAllowed = true;
    /**
     * The task references are kept so that onDestroy can cancel work that is still running.
     */
    private RecentFilesTask recentFilesTask;
    private RecommendationTask recommendationTask;
    /**
     * Category grid row with rank 6, which gives view type 5. createAdapter always puts it first.
     */
    private Item categoryItem;
    /**
     * Placeholder row with rank 1000 (view type 999) that shows the Loading text. It exists only
     * when the recent-files preference is on. RecommendationTask removes it once entries arrive,
     * or retitles it when none do.
     */
    private Item loadingItem;
    private Item unusedItem;
    /**
     * Row with rank 902, which gives view type 901 and the hidden recent-files layout. It is added
     * only when the recent-files preference is off.
     */
    private Item emptyItem;
    /**
     * First entry returned by RecommendationTask. getView shows the recent-files switch only in
     * this item's title bar or in a type-901 row.
     */
    private Item firstRecentFile;
    AdManager adManager;
    /**
     * Set to true when RecentFilesTask posts its result. loadRecommendations waits up to five
     * seconds for it.
     */
    private boolean dataReady;
    private SdCardPathTask sdCardTask;
    private DeviceInfoTask deviceInfoTask;
    private ConcurrentHashMap<Integer, List<NativeAd>> nativeAdsCache = new ConcurrentHashMap<>();
    /**
     * DeviceInfoTask writes these category counts on its worker thread, and getView reads them
     * when it binds the category row. Each stays zero until that task finishes. The doc, apk and
     * archive counts also stay zero below API 11.
     */
    private int photoCategoryCount;
    private int musicCategoryCount;
    private int videoCategoryCount;
    private int appCategoryCount;
    private int downloadCategoryCount;
    private int docCategoryCount;
    private int recentCategoryCount;
    private int archiveCategoryCount;
    private int docApkCategoryCount;
    /**
     * Ad rows that the last addAdItems call placed. RecommendationTask removes them from items
     * before it appends new entries and places the ads again.
     */
    private List<Envelope.Item> adItems = new ArrayList<>();
    /**
     * Row list shared with homeAdapter through replaceItems. createAdapter replaces it with a new
     * list every time it builds an adapter.
     */
    private List<Envelope.Item> items = new ArrayList<>();

    protected ObservableListView listView;
    private View gradientHeader;
    /**
     * Scroll distance in pixels over which the header goes from transparent to opaque. Past this
     * distance the list's scrollbar is shown.
     */
    public int mainPanelHeight;
    private View receiveButton;
    private View sendButton;
    private View listBackground;
    private Handler handler = new Handler();
    /**
     * Latest offset received by onScrollChanged. settleScroll and scrollBackToTop read it.
     */
    public int scrollY = 0;
    /**
     * Passed to the PagingListAdapter constructor. Both callbacks only delegate to the base class.
     */
    BaseListFragment.ListStateCallback scrollListener = new BaseListFragment.ListStateCallback()
    {
        @Override
        public void onLoadStart(int type) {
            super.onLoadStart(type);
        }

        @Override
        public void onLoadSuccess(int type) {
            super.onLoadSuccess(type);
        }
    };
    /**
     * Registered for ad placement 1 in onCreate and removed in onDestroy. A loaded ad only rebinds
     * the visible rows; addAdItems is what inserts the ad rows.
     */
    AdListener adListener = new AdListener()
    {
        @Override
        public void onAdLoaded(AdResult result) {
            homeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRefreshAd() {
        }

        @Override
        public void onAdClicked(AdResult result) {
        }
    };
    private View mainPanel;
    private boolean pendingLoad = false;
    private int inviteMarginToolbar;
    HomeListAdapter homeAdapter;

    /**
     * Reads the header dimensions and starts loading placement 1 ads before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        this.mainPanelHeight = this.getResources().getDimensionPixelSize(R.dimen.main_panel_height);
        this.inviteMarginToolbar = this.getResources().getDimensionPixelSize(R.dimen.main_panel_invite_margin_toolbar);
        this.actionBarHeight = this.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        this.adManager = AdManager.getInstance(this.getActivity());
        // The listener is registered before loadAd, so an ad that loads quickly still triggers a
        // refresh.
        this.adManager.addListener(1, this.adListener);
        this.adManager.loadAd(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.fragment_home_list, container, false);
        this.listBackground = parentView.findViewById(R.id.list_background);
        return parentView;
    }

    /**
     * Attaches the header, wires the send and receive buttons, installs the adapter, and starts
     * the device-info, SD card and recent-files tasks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.listView = (ObservableListView) this.getListView();
        // Rows handle their own clicks through listeners set in each row builder, so the list gets
        // no item click listener.
        this.listView.setOnItemClickListener(null);
        View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_home_list_header, null);
        this.gradientHeader = headerView.findViewById(R.id.gradient_header);
        this.mainPanel = headerView.findViewById(R.id.main_panel);
        this.sendButton = headerView.findViewById(R.id.btn_send);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send opens the selector through DialogHelper with false as its second argument.
                DialogHelper.launchSelector(getActivity(), false);
            }
        });
        this.receiveButton = headerView.findViewById(R.id.btn_receive);
        this.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TransferReceiveActivity.class);
                startActivity(intent);
                // Records a receive tap with the analytics tracker after the receive screen is
                // started.
                AnalyticsTracker.getInstance(getActivity()).sendEvent("H_Receive", "-", "-");
            }
        });
        // The header is added before setAdapter, because list views before API 19 reject
        // addHeaderView after an adapter is set.
        this.listView.addHeaderView(headerView);
        this.listView.setScrollViewCallbacks(this);
        // createAdapter builds the adapter only once, so both calls get the same instance. It
        // serves as the scroll listener that drives settleScroll and as the data source.
        this.listView.setOnScrollListener(createAdapter());
        this.listView.setAdapter(createAdapter());

        deviceInfoTask = new DeviceInfoTask();
        deviceInfoTask.execute(new Void[0]);

        sdCardTask = new SdCardPathTask();
        sdCardTask.execute(new Void[0]);
        loadRecentFiles();
        // Five seconds later, and only if the fragment is still added, the gift list load and the
        // placement 2 ads start. The isAdded check covers a fragment that was detached during the
        // delay.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                if(isAdded()) {
                    // The first argument is "1" when ShareHelper reports a special channel and "0"
                    // otherwise. The other two arguments are fixed at "1".
                    GiftListLoader.create(getActivity()).execute(new String[]{String.valueOf(ShareHelper.isSpecialChannel(getActivity())?1:0), "1", "1"});
                    adManager.loadAd(2);
                }

            }
        }, 5000L);
    }

    /**
     * Each call starts a new RecentFilesTask and keeps it in recentFilesTask, which replaces the
     * reference that onDestroy would cancel.
     */
    void loadRecentFiles() {
        this.recentFilesTask = new RecentFilesTask();
        this.recentFilesTask.execute(new Void[0]);
    }

    private final class RecentFilesTask extends BackgroundTask {
        private RecentFilesTask() {
        }

        /**
         * Runs on a worker thread and changes the shared items list directly. The adapter only
         * sees the changes when onPostExecute calls replaceItems.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // The paging total is reset to 1 before each recent-files load. RecommendationTask
            // later replaces it with envelope.pageCount.
            totalCount = 1;
            HomeRecommendForShareFragment fragment = HomeRecommendForShareFragment.this;
            List<Envelope.Item> items = HomeRecommendForShareFragment.this.items;
            if(fragment.isAdded()) {
                List<Envelope.Item> addedItems = new ArrayList<>();
                // The received-files row goes in at index 2 when more than three rows exist, and
                // at the end otherwise. Example: the seed list [category, loading] has size 2, so
                // the row is appended, giving [category, loading, recent].
                Item recentFiles = fragment.queryRecentFiles();
                if(recentFiles != null) {
                    if(items.size() > 3) {
                        items.add(2, recentFiles);
                    } else {
                        items.add(recentFiles);
                    }
                    addedItems.add(recentFiles);
                }
            }
            // Ads are placed even when the fragment is not added, because addAdItems makes its own
            // isAdded check.
            addAdItems(HomeRecommendForShareFragment.this.items);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // dataReady is set before the recommendation task starts. This lets
            // loadRecommendations stop waiting as soon as it checks.
            if(isAdded() && homeAdapter != null) {
                dataReady = true;
                homeAdapter.replaceItems(items);
                Boolean recentFileShown = Boolean.valueOf(PrefsHelper.getInstance(getActivity()).isRecentFilesShown());
                // Recommendations are only fetched when the recent-files preference is on.
                // Otherwise the list keeps the empty row that createAdapter seeded.
                if(recentFileShown.booleanValue()) {
                    recommendationTask = new RecommendationTask();
                    recommendationTask.execute(new Void[0]);
                }

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof ObservableScrollViewCallbacks) {
            this.scrollCallbacks = (ObservableScrollViewCallbacks)activity;
        }

    }

    /**
     * Runs on every scroll change. It fades the header colour, moves the panel and the list
     * background, toggles the scrollbar and forwards the event to the host.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if(this.mainPanel != null && this.isAdded()) {
            this.scrollY = scrollY;
            int baseColor = this.getResources().getColor(R.color.theme_color_primary);
            // Alpha rises linearly from 0 to 1 over mainPanelHeight. Example: with mainPanelHeight
            // 300 and scrollY 150, alpha is 0.5. That gives alpha byte 127, which replaces the top
            // byte of the theme colour, whose RGB bits are kept by the 0xFFFFFF mask.
            float alpha = Math.min(1.0F, (float)scrollY / (float) this.mainPanelHeight);
            this.gradientHeader.setBackgroundColor(Math.min(255, Math.max(0, (int)(alpha * 255.0F))) << 24 | baseColor & 16777215);
            alpha = Math.min(1.0F, (float)scrollY / (float)this.inviteMarginToolbar);
            float ratio = 0.8F;
            // The panel is moved down by 0.8 of the scroll while the list moves it up by the full
            // scroll. The net effect is that it rises at one fifth of the list's speed.
            ViewHelper.setTranslationY(this.mainPanel, scrollY * ratio);

            // The scrollbar stays hidden while any part of the header area is still in view.
            if(scrollY < this.mainPanelHeight) {
                this.listView.setVerticalScrollBarEnabled(false);
            } else {
                this.listView.setVerticalScrollBarEnabled(true);
            }

            // Keeps the top of the list background at the bottom of the header. Example: it is
            // offset by mainPanelHeight at scrollY 0, by half of that at half the distance, and
            // clamped to 0 once scrollY reaches mainPanelHeight.
            ViewHelper.setTranslationY(this.listBackground, Math.max(0, -scrollY + this.mainPanelHeight));

            if(this.scrollCallbacks != null) {
                this.scrollCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
            }
        }

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Unregisters from EventBus, cancels the recent-files, recommendation and device-info tasks,
     * and detaches from and releases ad placement 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(this.recentFilesTask != null) {
            this.recentFilesTask.cancel();
        }

        if(this.recommendationTask != null) {
            this.recommendationTask.cancel();
        }

        if(this.deviceInfoTask != null) {
            this.deviceInfoTask.cancel();
        }

        if(this.adManager != null) {
            this.adManager.removeListener(1, this.adListener);
            this.adManager.release(1);
        }

    }

    /**
     * Snaps a partly scrolled header to one of two resting positions. Example: with
     * mainPanelHeight 300 and actionBarHeight 56, the threshold is (300-56)/2 = 122. scrollY 150
     * scrolls by 300-150-56 = 94 and ends at 244. scrollY 100 scrolls by -100 back to the top.
     * Nothing happens at 0, above mainPanelHeight, or while a previous settle is still blocking.
     */
    public void settleScroll(int scrollY) {
        if(scrollY != 0 && scrollY <= this.mainPanelHeight && this.scrollAllowed) {
            if(scrollY > (this.mainPanelHeight - this.actionBarHeight) / 2) {
                listView.smoothScrollBy(this.mainPanelHeight - scrollY - this.actionBarHeight, 370);
            } else {
                listView.smoothScrollBy(-(scrollY), 370);
            }

            // The block lasts 370 ms, the same length as the smooth scroll above.
            this.scrollAllowed = false;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollAllowed = true;
                }
            }, 370L);
        }

    }

    /**
     * Builds the adapter and seeds a new items list only when homeAdapter is null. Callers that
     * want fresh rows set homeAdapter to null first. Otherwise the existing adapter is returned
     * unchanged.
     */
    HomeListAdapter createAdapter() {
        if(this.homeAdapter == null) {
            this.homeAdapter = new HomeListAdapter(this.getActivity());
            this.items = new ArrayList<>();
            this.categoryItem = new Envelope.Item();
            Counters meta = new Counters();
            this.categoryItem.setMeta(meta);
            this.categoryItem.setRank(6);
            this.items.add(this.categoryItem);

            // The two opposite checks of the same preference mean that exactly one of the loading
            // row or the empty row follows the category row.
            if(PrefsHelper.getInstance(getActivity()).isRecentFilesShown()) {
                this.loadingItem = new Envelope.Item();
                this.loadingItem.setRank(1000);
                this.loadingItem.setTitle(this.getString(R.string.Loading));
                this.items.add(this.loadingItem);
            }

           if(!PrefsHelper.getInstance(getActivity()).isRecentFilesShown()) {
               this.emptyItem = new Envelope.Item();
               this.emptyItem.setRank(902);
               this.items.add(this.emptyItem);
           }
            this.homeAdapter.replaceItems(this.items);
        }

        return this.homeAdapter;
    }

    /**
     * Restarts the loader for the adapter's current page through showEndOfList.
     */
    @Override
    protected void reload() {
        this.homeAdapter.showEndOfList(this.homeAdapter.page);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Counts files of each category on a worker thread, then rebinds the list so the category grid
     * shows the new numbers.
     */
    private final class DeviceInfoTask extends BackgroundTask {
        private DeviceInfoTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HomeRecommendForShareFragment.this.musicCategoryCount = FileUtils.countMusic(HomeRecommendForShareFragment.this.getActivity());
            HomeRecommendForShareFragment.this.videoCategoryCount = FileUtils.countVideos(HomeRecommendForShareFragment.this.getActivity());
            HomeRecommendForShareFragment.this.photoCategoryCount = FileUtils.countCameraImages(HomeRecommendForShareFragment.this.getActivity());
            HomeRecommendForShareFragment.this.appCategoryCount = FileUtils.countApps(HomeRecommendForShareFragment.this.getActivity());
            HomeRecommendForShareFragment.this.downloadCategoryCount = FileUtils.countDownloadFiles();
            HomeRecommendForShareFragment.this.recentCategoryCount = FileUtils.countRecentFiles(HomeRecommendForShareFragment.this.getActivity());
            // The doc, apk and archive counts are only computed on API 11 and above.
            if(Build.VERSION.SDK_INT >= 11) {
                HomeRecommendForShareFragment.this.docApkCategoryCount = FileUtils.countFilesByType(HomeRecommendForShareFragment.this.getActivity(), "apk");
                HomeRecommendForShareFragment.this.docCategoryCount = FileUtils.countDocuments(HomeRecommendForShareFragment.this.getActivity());
                HomeRecommendForShareFragment.this.archiveCategoryCount = FileUtils.countFilesByType(HomeRecommendForShareFragment.this.getActivity(), "zip");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            if(HomeRecommendForShareFragment.this.homeAdapter != null) {
                HomeRecommendForShareFragment.this.homeAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if(newConfig.orientation == 2) {
                DisplayMetrics e = this.getActivity().getResources().getDisplayMetrics();
                int w = e.widthPixels;
                int h = e.heightPixels;
            }
        } catch (Exception exception) {
        }

    }

    /**
     * Any CategoryOrderChangedEvent only rebinds the visible rows.
     */
    public void onEventMainThread(CategoryOrderChangedEvent event) {
        if(this.homeAdapter != null) {
            this.homeAdapter.notifyDataSetChanged();
        }

    }

    public void onEvent(TransferScreenOpenedEvent event) {
    }

    /**
     * A transfer screen has closed: the rows are built again, so the received files show what it
     * got.
     */
    public void onEvent(TransferScreenClosedEvent event) {
        // Setting homeAdapter to null makes createAdapter build a new adapter and a new seeded
        // items list, which both listView calls then use before recent files load again.
        homeAdapter = null;
        listView.setOnScrollListener(createAdapter());
        listView.setAdapter(homeAdapter);
        loadRecentFiles();
    }

    /**
     * Paging adapter over the row items. An item's view type is its rank minus one, and pages
     * after the first come from RecommendLoader through the fragment's LoaderManager.
     */
    final class HomeListAdapter extends PagingListAdapter<Item> {
        private int groupIndex = 0;
        /**
         * One pool of inflated card views, shared by the cluster rows and the received-files rows
         * that this adapter builds.
         */
        private ViewRecycler viewRecycler = new ViewRecycler();
        private LayoutInflater inflater;
        private long[] timestamps;

        public HomeListAdapter(Activity activity) {
            super(activity, HomeRecommendForShareFragment.this.scrollListener);
            this.inflater = HomeRecommendForShareFragment.this.getActivity().getLayoutInflater();
            this.timestamps = ShareHelper.getStorageInfo();
            ++this.page;
        }

        /**
         * When scrolling comes to rest (state 0), settleScroll is posted to the list's queue with
         * the latest scrollY, so it runs after this callback returns.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if(scrollState == 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        settleScroll(scrollY);
                    }
                });
            }

        }

        /**
         * Ranks 1 to 10010 map to view types 0 to 10009. A null item or a rank outside that range
         * gives -10000, which goes to getView's default branch. Example: rank 7 gives 6, the
         * received-files row.
         */
        @Override
        public int getItemViewType(int position) {
            Item item = (Item)this.getItem(position);
            return item != null && item.rank > 0 && item.rank <= 10010?item.rank - 1:-10000;
        }

        /**
         * Large enough to cover every type that getItemViewType can return, the highest being
         * 10009.
         */
        @Override
        public int getViewTypeCount() {
            return 10011;
        }

        /**
         * Returns a bare View while the fragment is detached. Otherwise it builds the row for the
         * item's view type and adds the recent-files switch where it applies.
         */
        @Override
        @SuppressLint({"InlinedApi"})
        public View getView(int position, View convertView, ViewGroup parent) {
            if(!isAdded()) {
                return this.createEmptyView();
            } else {
                System.currentTimeMillis();
                Item item = (Item)this.getItem(position);
                int viewType = this.getItemViewType(position);
                View result;
                // Type 0 is an image row (rank 1), 2 and 3 are app clusters (ranks 3 and 4), 5 is
                // the category grid, 6 is received files, 900 and 901 are static layouts, and 999
                // is the loading or empty text. Types 1000 to 1007 are ad rows whose ranks come
                // from AdCodeMapper in addAdItems.
                switch(viewType) {
                    case 0:
                        result = HomeRecommendForShareFragment.this.getImageView(HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView, item);
                        break;
                    case 2:
                    case 3:
                        result = HomeRecommendForShareFragment.this.getExhibitionCluster(HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView, parent, item, this.viewRecycler);
                        break;
                    case 5:
                        result = HomeRecommendForShareFragment.this.getCategoryView(HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView, appCategoryCount, photoCategoryCount, videoCategoryCount, musicCategoryCount, downloadCategoryCount, docCategoryCount, appCategoryCount, archiveCategoryCount, recentCategoryCount, docApkCategoryCount);
                        break;
                    case 6:
                        result = HomeRecommendForShareFragment.this.getReceivedFileView(HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView, parent, item, this.viewRecycler);
                        break;
                    case 900:
                        LayoutInflater emptyLayoutView = HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null);
                        // The divider and hidden-recent layouts hold no data, so a recycled
                        // convertView is returned as it is.
                        result = convertView==null?emptyLayoutView.inflate(R.layout.home_item_divider, (ViewGroup) null):convertView;
                        break;
                    case 901:
                        LayoutInflater emptyLayoutView_hiden = HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null);
                        result = convertView==null?emptyLayoutView_hiden.inflate(R.layout.home_item_recent_files_item_hiden, (ViewGroup) null):convertView;
                        break;
                    case 999:
                        result = HomeRecommendForShareFragment.this.getEmptyView(HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView, item);
                        break;
                    case 1000:
                        result = BigBannerAdRow.getBigBannerView(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position, item, 1);
                        break;
                    case 1001:
                        result = ListAdBinder.bind(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position,parent, item, 1);
                        break;
                    case 1002:
                        result = ClusterAdRow.getClusterView(HomeRecommendForShareFragment.this,HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position,parent, item, this.viewRecycler, 1);
                        break;
                    case 1004:
                        result = BigBannerAdBinder.bind(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position, item, 1);
                        break;
                    case 1005:
                        result = PhotoAdRow.getPhotoView(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position, item, 1);
                        break;
                    case 1006:
                        result = BigImageAdRow.getBigImageView(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position, item, 1);
                        break;
                    case 1007:
                        result = GridAdBinder.bind(HomeRecommendForShareFragment.this.getActivity(), HomeRecommendForShareFragment.this.getLayoutInflater((Bundle)null), convertView,position,parent, item, 1);
                        break;
                    default:
                        // Unknown types return convertView, which can be null. The check further
                        // down then turns null into an empty view.
                        result = convertView;
                }

                // The switch is only looked for in title bars that are visible (0).
                View titleBar = result != null ? result.findViewById(R.id.group_title_bar) : null;
                if(titleBar != null && titleBar.getVisibility() == 0) {
                    SwitchCompat switcher = (SwitchCompat)titleBar.findViewById(R.id.recent_files_switcher);
                    if(switcher != null) {
                        // The switch appears only on the row of the first recommended entry or on
                        // the type-901 row. Every other title bar hides it.
                        if(!item.equals(firstRecentFile) && 901 != viewType) {
                            switcher.setVisibility(android.view.View.GONE);
                        } else {
                            switcher.setVisibility(android.view.View.VISIBLE);
                            switcher.setChecked(PrefsHelper.getInstance(getActivity()).isRecentFilesShown());
                            switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton view, boolean checked) {
                                    final Context ctx = getActivity();
                                    // The new state is saved under RECENT_FILES_SHOW with apply
                                    // before the list is rebuilt and recent files are loaded
                                    // again.
                                    PrefsHelper.getInstance(ctx).prefs.edit().putBoolean("RECENT_FILES_SHOW", checked).apply();
                                    // Rebuild the list so the recent-files rows follow the new setting
                                    homeAdapter = null;
                                    homeAdapter = createAdapter();
                                    listView.setOnScrollListener(homeAdapter);
                                    listView.setAdapter(homeAdapter);
                                    loadRecentFiles();
                                }
                            });
                        }
                    }
                }

                // Guarantees that ListView never receives null from getView.
                if(result == null) {
                    result = this.createEmptyView();
                }

                return result;
            }
        }

        /**
         * Each loader id becomes the loaderType of a new RecommendLoader, which uses it as the
         * page number it requests.
         */
        @Override
        public android.support.v4.content.Loader<List<Item>> createLoader(int id) {
            HomeRecommendForShareFragment fragment = HomeRecommendForShareFragment.this;
            return new RecommendLoader(fragment.getActivity(), fragment, id);
        }

        /**
         * Loads only while the fragment is added and the base class's reloadGroup is not visible.
         * initLoader reuses an existing loader for the same id.
         */
        @Override
        public void loadPage(int id) {
            if(isAdded() && reloadGroup.getVisibility() != 0) {
                getLoaderManager().initLoader(id, null, this);
            }

        }

        /**
         * restartLoader drops any previous loader for the id and fetches that page again.
         */
        @Override
        public void showEndOfList(int id) {
            getLoaderManager().restartLoader(id, null, this);
        }

        @Override
        public int getPageCount() {
            return totalCount;
        }

        private View createEmptyView() {
            return new View(this.getContext());
        }
    }

    /**
     * Shows a fixed title, with the item's title as its subtitle: Loading, or the empty message
     * that RecommendationTask sets. emptyItem carries no title, so its subtitle is blank.
     */
    private View getEmptyView(LayoutInflater layoutInflater, View convertView,final Item item) {
        TitleSubtitleHolders.TitleSubtitleHolder titleSubHolder;
        if(convertView == null) {
            titleSubHolder = new TitleSubtitleHolders.TitleSubtitleHolder();
            convertView = layoutInflater.inflate(R.layout.home_item_empty, (ViewGroup) null);
            titleSubHolder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            titleSubHolder.subtitleView = (TextView) convertView.findViewById(R.id.loading_txt);
            convertView.setTag(titleSubHolder);
        } else {
            titleSubHolder = (TitleSubtitleHolders.TitleSubtitleHolder) convertView.getTag();
        }

        TextView titleView = titleSubHolder.titleView;
        titleView.setText(R.string.recommended_for_you);
        TextView subtitleView = titleSubHolder.subtitleView;
        subtitleView.setText(item.title);
        return convertView;
    }

    /**
     * Binds the category grid. Counts arrive as parameters and are passed to CategoryAdapter keyed
     * by name, and the grid's height is fixed to fit all of its rows.
     */
    private View getCategoryView(LayoutInflater layoutInflater, View convertView, int appCategoryCount, int photoCategoryCount, int videoCategoryCount, int musicCategoryCount, int downloadCategoryCount, int docCategoryCount, int apkCategoryCount, int archiveCategoryCount, int recentCategoryCount, int docApkCategoryCount) {
        HomeCategories.CategoryViewHolder categoryHolder;
        if(convertView == null) {
            categoryHolder = new HomeCategories.CategoryViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_favorite_item, (ViewGroup) null);
            categoryHolder.grid = (GridView) convertView.findViewById(R.id.gv);
            categoryHolder.title = (TextView) convertView.findViewById(R.id.header_txt);
            categoryHolder.container = (LinearLayout) convertView.findViewById(R.id.category_edit_entry);
            categoryHolder.icon = (ImageView) convertView.findViewById(R.id.edit);
            convertView.setTag(categoryHolder);
        } else {
            categoryHolder = (HomeCategories.CategoryViewHolder) convertView.getTag();
        }

        categoryHolder.title.setText(this.getString(R.string.category));
        categoryHolder.icon.setVisibility(0);
        categoryHolder.container.setOnClickListener(new CategoryPlusClickListener(this));
        List<HomeCategories.CategoryEntry> items = HomeCategories.loadCategories(this);
        // Pad a partially filled row with a placeholder entry
        if(items.size() % 4 != 0) {
            // Only one filler entry is added, and only when the list has 1 to 8 entries. Example:
            // 7 entries become 8, 6 become 7, 9 stay 9 and 12 need no filler.
            if(items.size() > 0 && items.size() < 9) {
                HomeCategories.CategoryEntry fillerEntry = new HomeCategories.CategoryEntry(9999, 9999, false, null, R.drawable.entry_bg_category_item);
                items.add(fillerEntry);
            }
        }

        // CategoryAdapter receives these counts by string key. A new map and a new adapter are
        // built on every bind.
        HashMap<String, Integer> shownCounts = new HashMap<>();
        shownCounts.put("app_category_shown", Integer.valueOf(appCategoryCount));
        shownCounts.put("photo_category_shown", Integer.valueOf(photoCategoryCount));
        shownCounts.put("video_category_shown", Integer.valueOf(videoCategoryCount));
        shownCounts.put("music_category_shown", Integer.valueOf(musicCategoryCount));
        shownCounts.put("download_category_shown", Integer.valueOf(downloadCategoryCount));
        shownCounts.put("doc_category_shown", Integer.valueOf(docCategoryCount));
        shownCounts.put("apk_category_shown", Integer.valueOf(apkCategoryCount));
        shownCounts.put("archive_category_shown", Integer.valueOf(archiveCategoryCount));
        shownCounts.put("recent_category_shown", Integer.valueOf(recentCategoryCount));
        shownCounts.put("doc_apk_category_shown", Integer.valueOf(docApkCategoryCount));
        GridView gridView = categoryHolder.grid;
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        if(layoutParams != null) {
            int columns = getResources().getInteger(R.integer.apk_grid_num_columns);
            // rows is size divided by columns, rounded up. Example: 4 columns and 7 entries give 2
            // rows, so the height becomes 2 × (category item height + margin_10).
            int rows = items.size() % columns != 0?items.size() / columns + 1:items.size() / columns;
            float height = this.getResources().getDimension(R.dimen.home_category_list_item_height) * rows;
            layoutParams.height = (int)(rows * this.getContext().getResources().getDimension(R.dimen.margin_10) + height);
            gridView.setLayoutParams(layoutParams);
        }

        CategoryAdapter adapter = new CategoryAdapter(this.getActivity(), items, items, layoutInflater, this, shownCounts);
        gridView.setAdapter(adapter);
        return convertView;
    }



    /**
     * Builds a horizontal row of app cards for an item's children. Card width comes from the
     * portrait screen width, and card views are recycled through viewRecycler.
     */
    private View getExhibitionCluster(LayoutInflater inflater, View convertView, ViewGroup parent, Item item, ViewRecycler viewRecycler) {
        Context context = this.getActivity();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth;
        // Orientation 1 uses widthPixels and any other orientation uses heightPixels, so the
        // portrait width is used in both orientations.
        if(context.getResources().getConfiguration().orientation == 1) {
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = metrics.heightPixels;
        }
        int weightSum = resources.getInteger(R.integer.exhibition_weight_sum_fix);
        int wholeMargin = resources.getDimensionPixelSize(R.dimen.margin_18);
        // Subtracts two side margins and the gaps between cards, then divides by weightSum.
        // Example: width 1080, margin_16 = 48, margin_18 = 54 and weightSum 3 give (1080 - 96 -
        // 108) / 3 = 292.
        int itemWidth = (screenWidth - resources.getDimensionPixelSize(R.dimen.margin_16) * 2 - (weightSum - 1) * wholeMargin) / weightSum;
        int nameHeight = resources.getDimensionPixelSize(R.dimen.tv_size_14);
        int topMargin = resources.getDimensionPixelSize(R.dimen.margin_4);
        int contentHeight = wholeMargin + itemWidth + nameHeight
                + resources.getDimensionPixelSize(R.dimen.home_item_exhibition_card_download_icon_size)
                + resources.getDimensionPixelSize(R.dimen.tv_size_12) * 2
                + topMargin;
        int height = resources.getDimensionPixelSize(R.dimen.margin_16) + contentHeight;
        // Shared with every ClusterLayoutListener. Index 3 sets each card's width and index 5 sets
        // the square icon size, both equal to itemWidth.
        final int[] dimens = new int[]{screenWidth, height * 1080 / 563, height, itemWidth, contentHeight, itemWidth, 0};

        ShareItemClickHelper.ClusterItemHolder clusterHolder;
        if(convertView == null) {
            clusterHolder = new ShareItemClickHelper.ClusterItemHolder();
            convertView = inflater.inflate(R.layout.play_card_cluster, parent, false);
            clusterHolder.container = (RelativeLayout)convertView.findViewById(R.id.group_title_bar);
            clusterHolder.clusterView = (PlayCardClusterRelativeView)convertView.findViewById(R.id.group_content);
            convertView.setTag(clusterHolder);
        } else {
            clusterHolder = (ShareItemClickHelper.ClusterItemHolder)convertView.getTag();
        }

        if(item != null && clusterHolder != null) {
            clusterHolder.container.setOnClickListener(new ClusterTitleClickListener());
            TextView title = (TextView)clusterHolder.container.findViewById(R.id.group_title);
            if(title != null) {
                title.setText(item.title);
            }

            View adTag = clusterHolder.container.findViewById(R.id.ad_tag);
            // Ad rows use this layout too. For app clusters the ad tag is always hidden (8).
            adTag.setVisibility(8);
            int count = this.getResources().getInteger(R.integer.exhibition_card_num);
            List<AppProto.AppInfo> apps = item.children;
            if(apps != null && !apps.isEmpty()) {
                ViewGroup insertPoint = clusterHolder.clusterView;
                if(insertPoint != null) {
                    // Hand the previous card views back to the recycler before refilling
                    List<View> scrap = viewRecycler.recycledViews.get(R.layout.home_group_item_app_new);

                    // Only the first count children go back to the scrap list before the container
                    // is cleared.
                    for(int index = 0; index < count; ++index) {
                        View child = insertPoint.getChildAt(index);
                        if(child != null) {
                            scrap.add(child);
                        }
                    }

                    insertPoint.removeAllViews();
                }

                // Always obtains count card views. Apps beyond count are not shown. Slots beyond
                // the number of apps are made invisible and are not added. Example: count 4 with 3
                // apps adds three cards.
                for(int i = 0; i < count; ++i) {
                    final RelativeLayout itemLayout = (RelativeLayout)viewRecycler.obtainView(R.layout.home_group_item_app_new, inflater);
                    final View itemFg = itemLayout.findViewById(R.id.group_item_fg);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimens[3], -2);
                    itemLayout.setLayoutParams(lp);
                    clusterHolder.clusterView.getViewTreeObserver().addOnGlobalLayoutListener(new ClusterLayoutListener(dimens, itemLayout, itemFg));
                    if(i < apps.size()) {
                        itemLayout.setVisibility(View.VISIBLE);
                        AppProto.AppInfo app = apps.get(i);
                        TextView nameTextView = (TextView)itemLayout.findViewById(R.id.group_item_name);
                        ImageView imageView = (ImageView)itemLayout.findViewById(R.id.group_item_icon);
                        RatingBar ratingBar = (RatingBar)itemLayout.findViewById(R.id.group_item_rating);
                        TextView description = (TextView)itemLayout.findViewById(R.id.group_item_action);
                        // Upper-cases whatever text the action label already holds, using the
                        // default locale.
                        description.setText(description.getText().toString().toUpperCase(Locale.getDefault()));
                        if(itemLayout != null && itemLayout.getVisibility() == 0 && app != null) {
                            itemFg.setOnClickListener(new ClusterItemClickListener(item, this, i));
                            description.setOnClickListener(new ClusterItemSecondClickListener(item,this,i));
                            nameTextView.setText(app.name);
                            float rating = app.rating;
                            // A missing rating of 0 is shown as a random value from 4.0 up to but
                            // not including 5.0, chosen again on every bind.
                            if(rating == 0.0F) {
                                rating = 4.0F + (new Random()).nextFloat();
                            }

                            ratingBar.setRating(rating);
                            ViewGroup.LayoutParams lpIcon = imageView.getLayoutParams();
                            // The icon is made square at itemWidth, and the image is requested at
                            // the same size.
                            lpIcon.width = lpIcon.height = dimens[5];
                            imageView.setLayoutParams(lpIcon);

                            ShareItemClickHelper.loadImage(this.getActivity(), imageView, app.iconUrl,dimens[5],dimens[5]);
                        }

                        clusterHolder.clusterView.addView(itemLayout);
                    } else {
                        itemLayout.setVisibility(View.INVISIBLE);
                    }
                }

                return convertView;
            } else {
                return convertView;
            }
        } else {
            return convertView;
        }
    }



    /**
     * Binds the received-files row. The header opens the files screen, and ReceiveFileRow fills
     * the content from the item that queryRecentFiles built.
     */
    private View getReceivedFileView(LayoutInflater inflater, View convertView, ViewGroup parent, Item item, ViewRecycler viewRecycler) {
        ReceiveFileRow.ReceiveFileHolder receiveFileHolder;

        if(convertView == null) {
            receiveFileHolder = new ReceiveFileRow.ReceiveFileHolder();
            convertView = inflater.inflate(R.layout.home_received_files_item, (ViewGroup) null);
            receiveFileHolder.root = convertView.findViewById(R.id.head_layout);
            receiveFileHolder.label = (TextView)convertView.findViewById(R.id.file_item_title);
            receiveFileHolder.list = (LinearLayout)convertView.findViewById(R.id.content_layout);
            convertView.setTag(receiveFileHolder);
        } else {
            receiveFileHolder = (ReceiveFileRow.ReceiveFileHolder) convertView.getTag();
        }

       receiveFileHolder.root.setOnClickListener(new MyFilesClickListener(this));
        ReceiveFileRow.fillReceiveFiles(this, inflater, receiveFileHolder.list, item, viewRecycler);
        return convertView;
    }

    /**
     * Sizes an image banner from the screen, then loads item.imageUrl at that size through the
     * activity's image loader.
     */
    private View getImageView(LayoutInflater inflater, View convertView, Item item) {
        AdCardHolders.AdCardHolder imageHolder;
        if(convertView == null) {
            imageHolder = new AdCardHolders.AdCardHolder();
            convertView = inflater.inflate(R.layout.home_image_item, (ViewGroup) null);
            imageHolder.container = (RelativeLayout) convertView.findViewById(R.id.image_group);
            imageHolder.divider = convertView.findViewById(R.id.image_bg);
            imageHolder.image = (ImageView)convertView.findViewById(R.id.image);
            imageHolder.icon = (ImageView)convertView.findViewById(R.id.image_fg);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (AdCardHolders.AdCardHolder) convertView.getTag();
        }

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The height is the shorter screen side × 160 / 328, capped at a third of the longer side.
        // Example: on 1080×1920, 1080 / 328 × 160 ≈ 526, which is below the cap of 640, so the
        // height is 526.
        int imageHeight = (int)((double)screenWidth / 328.0D * 160.0D);
        int maxHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        imageHeight = Math.min(imageHeight, maxHeight / 3);
        ViewGroup.LayoutParams mgp = imageHolder.container.getLayoutParams();
        mgp.height = imageHeight;
        imageHolder.container.setLayoutParams(mgp);
        if(item != null && imageHolder != null) {
            imageHolder.icon.setOnClickListener(new ItemImageClickListener(item,this));
            FragmentActivity activity = this.getActivity();
            ImageView imageView = imageHolder.image;
            String imageUrl = item.imageUrl;
            // The activity must be a BaseActivity, because the cast is unchecked.
            if(activity != null) {
                ((BaseActivity)activity).getImageLoader().displayImage(imageUrl, new ImageViewAware(imageView), ImageOptions.createIconOptions(R.color.image_defalt_bg, R.color.image_defalt_bg, R.color.image_defalt_bg), new ImageSize(screenWidth, imageHeight), null, null);
            }

            return convertView;
        } else {
            return convertView;
        }
    }


    /**
     * Opens MainSelectionActivity at the given tab index, only while attached. Only indexes 0 and
     * 1 carry dir_path. Other indexes ignore path.
     */
    private void startMainSelection(int index, String path) {
        if(this.isAdded()) {
            Intent intent = new Intent(this.getActivity(), MainSelectionActivity.class);
            intent.setFlags(65536);
            intent.putExtra("IS_SELECTOR", false);
            intent.putExtra("index", index);
            if(index == 0 || index == 1) {
                intent.putExtra("dir_path", path);
            }

            this.getActivity().startActivity(intent);
        }

    }

    @Override
    public void onLoaded(int resId, String path) {
        try {
            // Most selection indexes move up by one when an SD card path is known, for example
            // resId 3 opens index 3 instead of 2. Resource ids 12, 14 and 16 pass the path
            // through, 8 opens category editing and 15 starts the clean
            // activity. Any exception is printed and swallowed.
            boolean e = ShareHelper.hasSdCardPath(this.getActivity());
            if(resId == 3) {
                this.startMainSelection(e?3:2, (String)null);
            } else if(resId == 4) {
                this.startMainSelection(e?5:4, (String)null);
            } else if(resId == 5) {
                this.startMainSelection(e?4:3, (String)null);
            } else if(resId == 2) {
                this.startMainSelection(e?2:1, (String)null);
            } else if(resId == 6) {
                this.startMainSelection(e?6:5, (String)null);
            } else if(resId == 14) {
                this.startMainSelection(0, path);
            } else if(resId == 16) {
                this.startMainSelection(1, path);
            } else if(resId == 8) {
                Intent e1 = new Intent(this.getContext(), CategoryEditActivity.class);
                this.startActivity(e1);
            } else if(resId == 9) {
                this.startMainSelection(e?8:7, (String)null);
            } else if(resId == 10) {
                this.startMainSelection(e?7:6, (String)null);
            } else if(resId == 12) {
                this.startMainSelection(0, path);
            } else if(resId == 15) {
                DialogHelper.startCleanActivity((Context) this.getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches page 1 of the recommendations off the main thread, then merges the entries into
     * items and places the ads again.
     */
    private final class RecommendationTask extends BackgroundTask {
        private RecommendationTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRecommendations();
        }

        @Override
        protected void onPostExecute(Object result) {
            List items = (List)result;
            if(isAdded() && HomeRecommendForShareFragment.this.homeAdapter != null) {
                if(HomeRecommendForShareFragment.this.items == null) {
                    HomeRecommendForShareFragment.this.items = new ArrayList<>();
                }

                if(items == null) {
                    items = new ArrayList();
                }

                // With no entries, the loading row stays and gets the empty message. With entries,
                // the loading row is removed and the first entry is remembered for the switch.
                if(items.isEmpty()) {
                    loadingItem.setTitle(getString(R.string.recommended_for_you_empty));
                } else {
                    HomeRecommendForShareFragment.this.items.remove(unusedItem);
                    HomeRecommendForShareFragment.this.items.remove(loadingItem);
                    firstRecentFile = (Envelope.Item) items.get(0);
                }

                if(items != null && items.size() > 0) {
                    // Ad rows are dropped before the new entries are added. addAdItems then lays
                    // ads out again over the longer list.
                    if(HomeRecommendForShareFragment.this.adItems != null && HomeRecommendForShareFragment.this.adItems.size() > 0) {
                        Iterator<Envelope.Item> iterator = HomeRecommendForShareFragment.this.adItems.iterator();

                        while(iterator.hasNext()) {
                            Item adItem = iterator.next();
                            HomeRecommendForShareFragment.this.items.remove(adItem);
                        }
                    }

                    HomeRecommendForShareFragment.this.items.addAll(items);
                    HomeRecommendForShareFragment.this.addAdItems(HomeRecommendForShareFragment.this.items);
                    // replaceItems hands the merged list to the adapter, which replaces its
                    // contents and redraws.
                    homeAdapter.replaceItems(HomeRecommendForShareFragment.this.items);
                } else {
                    homeAdapter.notifyDataSetChanged();
                }

            }
        }

        /**
         * Requests page "1". A null envelope gives null items, which onPostExecute treats as an
         * empty list.
         */
        private List<Envelope.Item> loadRecommendations() {
            Envelope envelope = (Envelope) AdvertiseListLoader.create(getActivity()).execute("1");
            List<Envelope.Item> items;
            if(envelope != null) {
                // The envelope's code becomes the paging total reported by getPageCount.
                totalCount = envelope.pageCount;
                items = envelope.entries;
            } else {
                items = null;
            }

            // Give the recent-files load up to five seconds to finish first
            for(int i = 5; !dataReady && i > 0; --i) {
                // At most five one-second sleeps, ending as soon as dataReady is true. An
                // interruption is printed and the loop continues.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignore) {
                    ignore.printStackTrace();
                }
            }

            return items;
        }


    }

    /**
     * After the delay from home_list_anim_time, scrolls back by the last known offset and sets
     * scrollY to 0 immediately, without waiting for onScrollChanged.
     */
    public void scrollBackToTop() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollBy(-scrollY, 370);
                scrollY = 0;
            }
        }, (long)this.getResources().getInteger(R.integer.home_list_anim_time));
    }

    /**
     * Places loaded ads for placement 1 into items at their configured slots and records them in
     * adItems. With no config slots, or no loaded ads, adItems is empty.
     */
    public void addAdItems(List<Envelope.Item> items) {
        if(this.isAdded()) {
            if(adManager != null) {
                FragmentActivity activity = this.getActivity();
                AdManager manager = AdManager.getInstance(activity);
                AdConfig config = AdConfigLoader.load(activity, 1, null);
                List<Envelope.Item> placedAds;
                if(config != null && config.slots != null && config.slots.size() != 0) {
                    HashMap<Integer, AdResult> loadedAds = manager.getLoadedAds(1);
                    if(loadedAds == null) {
                        placedAds = new ArrayList<>();
                    } else {
                        List<Envelope.Item> overflowAds = new ArrayList<>();
                        placedAds = new ArrayList<>();
                        // Insert each loaded ad at its configured slot; slots past the end are kept aside
                        for(int i = 0; i < config.slots.size(); i++) {
                            AdConfig.Slot slot = config.slots.get(i);
                            // Only the first loadedAds.size() slots are considered. With three
                            // slots and two loaded ads, the third slot is skipped.
                            if(i < loadedAds.size()) {
                                // Loaded ads are looked up by the slot's position, not by its
                                // index in the list.
                                AdResult adResult = loadedAds.get(slot.position);
                                if(adResult != null) {
                                    Item adItem = new Item();
                                    adItem.setRank(AdCodeMapper.mapAdType(adResult.getAdType()));
                                    int insertAt = slot.position - 1;
                                    // An insertAt equal to items.size() still inserts, which
                                    // appends the ad at the end.
                                    if(insertAt <= items.size()) {
                                        items.add(insertAt, adItem);
                                        placedAds.add(adItem);
                                    } else {
                                        overflowAds.add(adItem);
                                        placedAds.add(adItem);
                                    }
                                }
                            }
                        }
                        // Only the first ad that was set aside is appended. Any others are
                        // recorded in placedAds but never reach items.
                        if(overflowAds.size() > 0) {
                            items.add(overflowAds.get(0));
                        }
                    }
                } else {
                    placedAds = new ArrayList<>();
                }
                this.adItems = placedAds;
            }

            if(this.adItems == null) {
                this.adItems = new ArrayList<>();
            }

            if(!this.adItems.isEmpty()) {
                items.remove(this.unusedItem);
            }

        }
    }

    /**
     * Reads up to three of the newest ReceivedFilesProvider rows, ordered by _id descending, into
     * one rank-7 Item. It returns null when the cursor is null or empty, or on any exception.
     */
    Item queryRecentFiles() {
        try {
            Item content = new Item();
            Cursor cursor = this.getActivity().getContentResolver().query(ReceivedFilesProvider.CONTENT_URI, null, null, null, "_id DESC LIMIT 3");
            if(cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    Location loc = new Location();
                    String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
                    long lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("APP_LAST_MODI_VALUE"));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
                    if(!TextUtils.isEmpty(apkPath)) {
                        File apkFile = new File(apkPath);
                        // A stored time or size of zero is filled from the file on disk when it
                        // exists.
                        if(lastModified == 0L && apkFile.exists()) {
                            lastModified = apkFile.lastModified();
                        }

                        if(fileSize == 0L && apkFile.exists()) {
                            fileSize = apkFile.length();
                        }
                    }

                    // Location fields are reused: endTime holds the last-modified time, startTime
                    // holds the size, host holds the file path, label holds the name and index
                    // holds the file type.
                    loc.setEndTime(lastModified);
                    loc.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
                    loc.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("FILE_TYPE")));
                    loc.setHost(apkPath);
                    loc.setStartTime(fileSize);
                    loc.setPath(cursor.getString(cursor.getColumnIndexOrThrow("FILE_TYPE")));
                    content.addExtras(loc);
                }

                content.setRank(7);
                return content;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Finds SD card paths off the main thread and stores the first non-empty one under
     * sd_card_path before refreshing the list.
     */
    private final class SdCardPathTask extends BackgroundTask {
        private SdCardPathTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadSdCardPaths();
        }

        @Override
        protected void onPostExecute(Object result) {
            Set sdCardPath = (Set)result;
            if(isAdded()) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("ZalveVia", 0).edit();
                // The key is reset first, so a device with no path found stores the empty string
                // rather than a stale path. commit then writes it synchronously.
                editor.putString("sd_card_path", "");
                if(sdCardPath != null && sdCardPath.size() > 0) {
                    Iterator iterator = sdCardPath.iterator();

                    while(iterator.hasNext()) {
                        String sdPath = (String)iterator.next();
                        if(!TextUtils.isEmpty(sdPath)) {
                            editor.putString("sd_card_path", sdPath);
                            break;
                        }
                    }
                }

                editor.commit();
                homeAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Any exception from SdCardHelper leaves the result null, which onPostExecute treats the
         * same as no path.
         */
        private Set<String> loadSdCardPaths() {
            Set<String> sdCardPath = null;

            try {
                sdCardPath = SdCardHelper.getSdCardPaths(HomeRecommendForShareFragment.this.getActivity());
            } catch (Exception ignored) {
            }

            return sdCardPath;
        }
    }



    /**
     * Loads one page of entries for the paging adapter and updates the fragment's totalCount from
     * the envelope.
     */
    public static final class RecommendLoader extends ListLoader<Item> {
        HomeRecommendForShareFragment fragment;
        Context context;
        int loaderType;

        public RecommendLoader(Context ctx, HomeRecommendForShareFragment fragment, int loaderType) {
            super(ctx);
            this.fragment = fragment;
            this.context = ctx;
            this.loaderType = loaderType;
        }

        @Override
        public List<Item> loadItems() {
            List<Item> items;
            // Loader id 1 yields null. Page 1 is the one that RecommendationTask requests.
            if(loaderType == 1) {
                items = null;
            } else {
                Envelope envelope = (Envelope) AdvertiseListLoader.create(context).execute(String.valueOf(loaderType));
                if(envelope != null) {
                    fragment.totalCount = envelope.pageCount;
                    items = envelope.entries;
                } else {
                    items = null;
                }
            }

            return items;
        }
    }


}
