/*
 * Shows the details of one video whose id arrives as the "id" intent extra, and lists its
 * downloadable parts. onCreate binds the views and runs DetailsLoader, a BackgroundTask whose
 * doInBackground fetches a CategoryConfig through AppDetailTask and whose onPostExecute fills the
 * text, sizes the cover background, loads the poster and adds one row per part. Tapping a row's
 * operation view starts a DownloadControl download, sends an analytics event and opens
 * MyFilesActivity. The report view opens VideoFeedbackActivity with the id from the intent.
 */
package com.drasara.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.downloader.downloads.control.DownloadControl;
import com.drasara.android.R;
import com.drasara.android.ads.AppDetailTask;
import com.drasara.android.proto.CategoryProto;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;
import com.beldavia.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

import java.util.List;

public class VideoDetailsActivity extends BaseActivity {
	private Toolbar toolbar;

	private RelativeLayout bigImgLayout;
	private RelativeLayout headLayout;
	ImageView coverBg;
	private View coverTransparentBg;
	private ImageView videoImg;
	private TextView videoName;
	private TextView videoCountry;
	private TextView releaseDate;
	private TextView videoGenres;
	private TextView videoDescription;
	private LinearLayout downloadListLayout;
	private DetailsLoader detailsLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from API 19, and it is set before the content
		// view is created.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.video_detail);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.video_detail_title));

		getResources().getDisplayMetrics();

		bigImgLayout = (RelativeLayout) findViewById(R.id.video_detail_big_img_layout);

		headLayout = (RelativeLayout) findViewById(R.id.video_detail_head_layout);

		coverBg = (ImageView) findViewById(R.id.img_cover_bg);
		coverTransparentBg = findViewById(R.id.img_cover_transparent_bg);
		videoImg = (ImageView) findViewById(R.id.video_img);

		videoName = (TextView) findViewById(R.id.video_name);

		videoCountry = (TextView) findViewById(R.id.video_country);

		releaseDate = (TextView) findViewById(R.id.video_realse_date);

		videoGenres = (TextView) findViewById(R.id.video_genres);

		videoDescription = (TextView) findViewById(R.id.video_description);

		downloadListLayout = (LinearLayout) findViewById(R.id.video_downloadlist_layout);

		TextView reportTView = (TextView) findViewById(R.id.video_report);
		reportTView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent reportIntent = new Intent(VideoDetailsActivity.this,
						VideoFeedbackActivity.class);
				// Reads videoId when clicked, so it carries the value assigned further down in
				// onCreate.
				reportIntent.putExtra("vid", videoId);
				startActivity(reportIntent);
			}
		});

		Intent detailIntent = getIntent();
		if (detailIntent == null) {
			finish();
		}
		// A missing extra leaves videoId null; String.valueOf in the loader then passes the text
		// "null" as the id.
		videoId = detailIntent.getStringExtra("id");
		detailsLoader = new DetailsLoader();
		detailsLoader.execute(new String[] { videoId });
	}

	String videoId;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_detail_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result = true;
		// My files opens MyFilesActivity with "type" set to true; all other items, including home,
		// fall through to BaseActivity.
		switch (itemId) {
		case R.id.menu_my_file: {
			Intent intent = new Intent();
			intent.putExtra("type", true);
			intent.setClass(this, MyFilesActivity.class);
			startActivity(intent);
		}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	final class DetailsLoader extends BackgroundTask {

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because execute is given a String array as its whole parameter array.
			String[] vids = (String[]) params;
			AppDetailTask appDetailTask = new AppDetailTask(
					VideoDetailsActivity.this, "ads/videoDetails");
			return appDetailTask.execute(String.valueOf(vids[0]));
		}

		@Override
		protected void onPostExecute(Object result) {
			CategoryProto.CategoryConfig data = (CategoryProto.CategoryConfig) result;
			// A null result leaves the layout's default text and adds no download rows.
			if (data == null) {
			} else {
				videoName.setText(data.name);
				videoCountry.setText(getString(R.string.video_country,
						data.country));
				releaseDate.setText(getString(R.string.video_release_date,
						data.releaseTime));
				videoGenres.setText(getString(R.string.video_genres, data.genres));
				videoDescription.setText(data.description);
				// getBottom gives positions from the last layout pass, not from the text just set;
				// for example genres ending at 400px, the image at 360px and a 48px margin make
				// both backgrounds 448px tall.
				int ch = Math.max(videoGenres.getBottom(),
						videoImg.getBottom())
						+ getResources().getDimensionPixelSize(
								R.dimen.margin_16);
				ViewGroup.LayoutParams lp = coverBg.getLayoutParams();
				lp.height = ch;
				coverBg.setLayoutParams(lp);

				ViewGroup.LayoutParams tlp = coverTransparentBg
						.getLayoutParams();
				tlp.height = ch;
				coverTransparentBg.setLayoutParams(tlp);
				// The poster is shown in videoImg, and once it has loaded the same bitmap is
				// copied into coverBg.
				ImageLoader.getInstance().displayImage(data.posterUrl,
						new ImageViewAware(videoImg),
						null, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
								coverBg.setImageBitmap(bmp);
							}
						}, null);
				List<CategoryProto.CategoryConfig.CategoryItem> items = data.items;
				if (items != null && items.size() > 0) {
					// Each part gets its own row, and item is final so the row's click listener
					// can use it; rows are only appended, once per load.
					for (final CategoryProto.CategoryConfig.CategoryItem item : items) {
						View itemView = LayoutInflater.from(
								VideoDetailsActivity.this).inflate(
								R.layout.video_download_item, null);
						TextView name = (TextView) itemView
								.findViewById(R.id.video_download_name);
						TextView size = (TextView) itemView
								.findViewById(R.id.video_download_size);
						TextView operation = (TextView) itemView
								.findViewById(R.id.video_download_operation);

						// The part name also becomes the download file name below.
						name.setText(item.partName);
						size.setText(item.partSize);
						operation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Context context = VideoDetailsActivity.this;
								String url = item.url;
								String name = item.partName;
								// The download is tagged with the loaded record's id, not the
								// intent id used for reports.
								final String vid = data.id;
								// size is fixed at -1, so the chain below always takes its middle
								// branch and the priority is 3.
								long size = -1;
								// A part without a URL or a name does nothing when tapped.
								if (!TextUtils.isEmpty(url)
										&& !TextUtils.isEmpty(name)) {
									int priority = 1;
									if (size < 1000000 && size > 0) {
										priority = 1;
									} else if (size < 20000000) {
										priority = 3;
									} else {
										priority = 5;
									}
									JSONObject exData = null;
									try {
										exData = new JSONObject();
										exData.put("vid", vid);
									} catch (Exception e) {
									}
									// The extra data is sent as a JSON object holding the vid, or
									// as an empty string if it could not be built.
									String exString = exData != null ? exData
											.toString() : "";
									// ".mp4" is added unless the name already ends with it, so
									// "Part 1" is saved as "Part 1.mp4".
									DownloadControl.startDownload(
											url,
											TextUtils.isEmpty(name)
													|| name.endsWith(".mp4") ? name
													: name + ".mp4",
											4, priority, exString, "");
									AnalyticsTracker.getInstance(context)
											.sendEvent(
													"Video_Download",
													vid,
													NetworkUtils
															.getNetworkType(context));
									// Opens the file list with the same "type" flag as the menu
									// item, passed here as a Bundle.
									Intent intent = new Intent(context,
											MyFilesActivity.class);
									Bundle args = new Bundle();
									args.putBoolean("type", true);
									intent.putExtras(args);
									context.startActivity(intent);

								}
							}
						});
						downloadListLayout.addView(itemView);
					}
				}
			}
			return;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
