package com.drasara.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.downloader.downloads.control.DownloadControl;
import com.drasara.android.R;
import com.drasara.android.ads.ShareStatReporter;
import com.drasara.util.ShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beldavia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDetailsActivity extends BaseActivity {

    private Toolbar toolbar;
    private String iconUrl;
    private String appName;
    String downloadUrl;
    private String appSize;
    private String category;
    private String author;
    private String version;
    private String description;
    private List<String> screenshots;
    LinearLayout galleryView;
    String packageName;
    TextView loadGalleryView;
    ProgressBar galleryLoading;
    /**
     * Decode target size for screenshots, in pixels; onLoadingComplete also uses imageHeight as
     * the fixed height of every gallery item.
     */
    public int imageWidth;
    public int imageHeight;
    private int slotId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        if (it != null) {
            // A source extra of 1 lets this screen show over the lock screen and dismiss the
            // keyguard; the window flags are added before setContentView.
            int source = it.getIntExtra("source", 0);
            if (source == 1) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            }
        }

        setContentView(R.layout.app_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(this.getString(R.string.details));

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        packageName = intent.getStringExtra("pkg");
        iconUrl = intent.getStringExtra("icon");
        appName = intent.getStringExtra("name");
        appSize = intent.getStringExtra("size");
        category = intent.getStringExtra("category");
        description = intent.getStringExtra("description");
        downloadUrl = intent.getStringExtra("downloadurl");
        screenshots = intent.getStringArrayListExtra("screenshotlist");
        author = intent.getStringExtra("author");
        version = intent.getStringExtra("version");
        slotId = intent.getIntExtra("slotid", 1);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Base gallery bitmap size of 288 by 180 dp converted to pixels; for example, density 2.0
        // gives 576 by 360.
        double screenWidth = (288 * dm.density); // Gallery_Item_Bitmap_Width
        double screenHeight = (180 * dm.density); // Gallery_Item_Bitmap_Height

        // galleryView is only looked up later in onCreate, so it is still null here and both sizes
        // take the 1.2 factor: at density 2.0, 576 becomes 691 and 360 becomes 432.
        imageWidth = (int) ((galleryView != null ? 1 : 1.2) * screenWidth);
        imageHeight = (int) ((galleryView == null ? 1.2 : 1f) * screenHeight);
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        TextView appNameTV = (TextView) findViewById(R.id.app_name);
        TextView appSizeTV = (TextView) findViewById(R.id.app_size);
        TextView appDevTV = (TextView) findViewById(R.id.app_dev);
        TextView appVersion = (TextView) findViewById(R.id.app_version);
        TextView appBrief = (TextView) findViewById(R.id.app_brief);

        getImageLoader().displayImage(iconUrl, appIcon);
        appNameTV.setText(appName);
        appSizeTV.setText(appSize);
        appDevTV.setText(author);
        appVersion.setText("Version " + version);
        appBrief.setText(description);
        TextView downloadBtn = (TextView) findViewById(R.id.app_download);
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
               final AppDetailsActivity activity = AppDetailsActivity.this;

                // Nothing happens on tap unless both the download URL and the app name are
                // present.
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(appName)) {
                    String url = downloadUrl;
                    String title = appName;
                    // The length is not known here, so contentLength stays -1; it fails the > 0
                    // test and passes < 20000000, which gives 3 connections.
                    long contentLength = -1;
                    int connectionCount = contentLength < 1000000 && contentLength > 0 ? 1 : contentLength < 20000000 ? 3 : 5;

                    final String packageName = activity.packageName;
                    boolean start = false;
                    // Channels flagged by ShareHelper open the market page for the package instead
                    // of downloading; start records that path so the downloads screen below is
                    // skipped.
                    if (ShareHelper.isSpecialChannel(activity)) {
                        DeviceUtils.openMarket(activity, packageName);
                        start = true;
                    } else {
                        // The title becomes the saved file name: "Maps" becomes "Maps.apk", while
                        // "Maps.apk" is left as it is.
                        if (!TextUtils.isEmpty(title) && !title.endsWith(".apk")) {
                            title += ".apk";
                        }

                        DownloadControl.startDownload(url, title, 1, connectionCount, null, "");
                    }

                    // The user id is read on the UI thread, then the download stat is sent on a
                    // new thread so the report does not block the click handler.
                    final String uname = ShareHelper.getShareUserId(activity);
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ShareStatReporter.reportDownload(activity, "-1", uname);
                        }
                    });
                    t.start();

                    // After a direct download, MyFilesActivity opens with type set to true; the
                    // market path does not open it.
                    if (!start) {
                        Intent it = new Intent(activity, MyFilesActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("type", true);
                        it.putExtras(bundle);
                        activity.startActivity(it);
                    }
                }
            }
        });

        galleryView = (LinearLayout) findViewById(R.id.gallery);

        loadGalleryView = (TextView) findViewById(R.id.load_gallery);
        loadGalleryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Revealing the gallery rebuilds it through handleBackPress, which also hides this
                // label; the spinner shown here is hidden by the first screenshot that loads.
                galleryView.setVisibility(View.VISIBLE);
                handleBackPress();

                loadGalleryView.setVisibility(View.GONE);
                galleryLoading.setVisibility(View.VISIBLE);
            }
        });
        galleryLoading = (ProgressBar) findViewById(R.id.gallery_loading);

        if (!hasScreenshots(screenshots)) {
            galleryView.setVisibility(View.GONE);
            loadGalleryView.setVisibility(View.GONE);
            galleryLoading.setVisibility(View.GONE);
        } else {
            handleBackPress();
        }
    }

    private static boolean hasScreenshots(List<String> screenshots) {
        for (String imgUrl : screenshots) {
            if (imgUrl != null && imgUrl.trim().length() > 0 && imgUrl.startsWith("http://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the gallery from scratch: old items are removed, then one item is added per
     * screenshot entry, including entries hasScreenshots would reject.
     */
    final void handleBackPress() {

        loadGalleryView.setVisibility(View.GONE);
        galleryView.removeAllViews();
        for (int i = 0; i < screenshots.size(); i++) {
            final View itemView = getLayoutInflater().inflate(R.layout.app_details_screenshot_item, galleryView, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            ImageView imageFg = (ImageView) itemView.findViewById(R.id.image_fg);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = imageHeight;
            itemView.setLayoutParams(layoutParams);
            final int position = i;
            // Tapping a screenshot opens ScreenShotActivity on the full list at this item's index;
            // position is a final copy, so each listener keeps its own index.
            imageFg.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(AppDetailsActivity.this, ScreenShotActivity.class);
                    // The cast holds because the list came from getStringArrayListExtra, which
                    // yields an ArrayList.
                    intent.putStringArrayListExtra("SCREENSHOT_LIST", (ArrayList<String>) screenshots);
                    intent.putExtra("INDEX", position);
                    startActivity(intent);
                }
            });

            final String url = screenshots.get(i);
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.screenshot);
            ImageLoader loader = getImageLoader();
            ImageViewAware aware = new ImageViewAware(imageView);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Resource id 0 sets no placeholder for loading, an empty URI or a failure, and
            // resetViewBeforeLoading clears the view before each load.
            builder.showImageOnLoading(0);
            builder.showImageForEmptyUri(0);
            builder.showImageOnFail(0);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder.resetViewBeforeLoading(true);
            // The decode size is imageWidth by imageHeight, for example 691 by 432 at density 2.0.
            ImageSize size = new ImageSize(imageWidth, imageHeight);

            loader.displayImage(url, aware, builder.build(), size, new SimpleImageLoadingListener() {

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {

                        // The first successful load hides the shared spinner; later loads find it
                        // already gone.
                        if (galleryLoading != null) {
                            if (galleryLoading.getVisibility() == View.VISIBLE) {
                                galleryLoading.setVisibility(View.GONE);
                            }
                        }

                        synchronized (view) {
                            int margin = (int) getResources().getDimension(R.dimen.app_detail_gallery_img_margin);
                            view.setBackgroundResource(R.drawable.border);
                            view.setFocusable(true);

                            // Size the item to the bitmap's aspect ratio at the gallery height
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            // Width keeps the bitmap's aspect ratio at the fixed height: a 480 by
                            // 800 bitmap at height 432 gives 432 * 480 / 800 = 259 pixels, with
                            // the multiplication done before the truncating integer division.
                            layoutParams.width = AppDetailsActivity.this.imageHeight * loadedImage.getWidth() / loadedImage.getHeight();
                            layoutParams.height = AppDetailsActivity.this.imageHeight;
                            layoutParams.setMargins(0, 0, margin, 0);
                            itemView.setLayoutParams(layoutParams);
                            // The cast expects the screenshot view to sit in a RelativeLayout
                            // inside the item layout; the view gets the same width and height as
                            // its item.
                            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            contentParams.width = layoutParams.width;
                            contentParams.height = AppDetailsActivity.this.imageHeight;
                            view.setLayoutParams(contentParams);
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }
                }
            }, null);

            // These two ints are width and height, not an index. The item is appended at the end
            // with new layout params of width 0 and the gallery height, which replace those set
            // above, so it takes no width until onLoadingComplete sizes it.
            galleryView.addView(itemView, 0, imageHeight);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

}
