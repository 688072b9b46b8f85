/*
 * Shows a paged list of image posts with ad rows mixed in, and binds each row by a type taken from
 * the item's rowType. The fragment reads a "type" argument to choose an ad type and a feed type.
 * It registers an ad listener that redraws the list when ads load, and registers on EventBus for
 * like changes. ShareListAdapter requests pages through the LoaderManager. ShareItemLoader fetches
 * a page, stores the page count in a static field that getPageCount reads, and on page 1 inserts
 * rows for ads that are already loaded. Image rows size themselves from the screen and the aspect
 * ratio, and load bitmaps asynchronously.
 */
package com.drasara.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.downloader.category.FileCategories;
import com.easy.downloader.storage.DownloadStorage;
import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.activity.ImageDetailActivity;
import com.drasara.android.activity.ImageFeedbackActivity;
import com.drasara.android.adapter.ArgsListLoader;
import com.drasara.android.adapter.PagingListAdapter;
import com.drasara.android.common.LikeChangedEvent;
import com.drasara.android.fragment.home.BigBannerAdBinder;
import com.drasara.android.fragment.home.BigBannerAdRow;
import com.drasara.android.fragment.home.BigImageAdRow;
import com.drasara.android.fragment.home.ClusterAdRow;
import com.drasara.android.fragment.home.GridAdBinder;
import com.drasara.android.fragment.home.ListAdBinder;
import com.drasara.android.fragment.home.PhotoAdRow;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.android.layout.ViewRecycler;
import com.drasara.android.ads.GiftListLoader;
import com.drasara.android.ads.ImageActions;
import com.drasara.bean.TextHolder;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdConfigStore;
import com.fw.basemodules.ad.manager.AdListener;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;
import com.fw.basemodules.stats.impression.ImpressionTracker;
import com.beldavia.utils.AnalyticsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import app.cache.CacheProto.Snapshot;
import app.cache.IndexProto.Index;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SharingListFragment extends BaseListFragment {

	/**
	 * Static, so every instance of this fragment shares it. ShareItemLoader writes it from the
	 * response's pageCount, and getPageCount returns it, so it stays 0 until a page with items has
	 * loaded.
	 */
	private static int itemCount;
	/**
	 * Static and shared like itemCount. It receives the loader's status code after each load.
	 */
	private static int cacheTime;
	private ShareListAdapter adapter;
	/**
	 * Set to 0 when the "type" argument is 0 and to 1 otherwise. ShareItemLoader sends it as the
	 * third request parameter.
	 */
	int feedType;
	AdManager adManager;
    /**
     * The ad type is 4 when the "type" argument is 1 and 2 in every other case. The same key is
     * used to register the listener, load ads, find loaded ads, remove the listener and destroy
     * ads.
     */
    int adType = 2;
	private ConcurrentHashMap<Integer, List<NativeAd>> adCache = new ConcurrentHashMap<Integer, List<NativeAd>>();
    protected ImpressionTracker impressionTracker;
	
	/**
	 * A newly loaded ad only redraws the rows. Ad rows are added to the data only when
	 * ShareItemLoader fills page 1.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded(AdResult adResult) {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onAdClosed(AdResult adResult) {

		}
	};
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so settings come from
	 * getArguments rather than from constructor parameters.
	 */
	public SharingListFragment() {}

	protected static int getItemCount() {
		return SharingListFragment.itemCount;
	}

	/**
	 * Copies rowType into author as a string, path into producer, and adSlot parsed as an integer
	 * into kind. For example, adSlot "3" gives kind 3. A null or non-numeric adSlot throws
	 * NumberFormatException, which is caught, so kind is left unset.
	 */
	public static Item toViewModel(Snapshot result) {
		Item i = new Item();
        i.setAuthor(String.valueOf(result.rowType));
		i.setProducer(result.path);
        try {
            i.setKind(Integer.valueOf(result.adSlot));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
		return i;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After this, LikeChangedEvent posts reach onEvent. onDestroy must unregister to match.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.sharing_list, container, false);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// getInt returns 0 for a missing key. Type 1 gives adType 4 and feedType 1, type 0
			// gives 2 and 0, and type 2 gives 2 and 1.
			int type = bundle.getInt("type");
			adType = (type == 1 ? 4 : 2);
			feedType = (type == 0 ? 0 : 1);
		}
		adManager = AdManager.getInstance(getActivity());
		// The listener is added before loadAds so that the load's onAdLoaded callback reaches it.
		adManager.addListener(adType, adListener);
		adManager.loadAds(adType);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// bindImageItem calls track on this tracker, so image rows can only be bound after this
		// method has run.
		impressionTracker = new ImpressionTracker(getActivity());
		impressionTracker.listener = new ImpressionTracker.OnImpressionListener() {

            @Override
            public final void onImpression(Object obj) {
                // Only TextHolder payloads are reported, and bindImageItem supplies those with the
                // item id as their text.
                if (obj instanceof TextHolder) {
                    TextHolder textHolder = (TextHolder) obj;
                    AnalyticsTracker.getInstance(getActivity()).sendEvent("hub_image_impression", String.valueOf(textHolder.text), "NULL");
                }
            }
        };

		ListView l = getListView();
		// The footer is added before setAdapter; older ListView versions reject addFooterView
		// after an adapter is set.
		l.addFooterView(footerView);
		// The adapter is kept when the view is re-created, so pages that are already loaded are
		// not fetched again.
		if(adapter == null)
			adapter = new ShareListAdapter(getActivity(), new ListStateCallback());
		l.setAdapter(adapter);
		// The adapter also receives the list's scroll events.
		l.setOnScrollListener(adapter);
	}

	@Override
	protected void reload() {
		if(adapter != null)
			adapter.showEndOfList(adapter.page);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed first, then every loaded ad of this fragment's adType is
		// destroyed.
		if (adManager != null){
			adManager.removeListener(adType, adListener);
			HashMap<Integer, AdResult> loadedAds = adManager.adsByType.get(adType);
			if (loadedAds != null && loadedAds.size() > 0) {
				for (AdResult adResult : loadedAds.values()) {
					adResult.destroy();
				}
			}
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Changes the snapshot at event.position in place and redraws the list. That position is an
	 * adapter position, so it counts any ad rows inserted before it.
	 */
	public void onEvent(LikeChangedEvent event) {
		if (event != null && adapter != null) {
			Snapshot result = adapter.getItem(event.position);
			result.setLikeCount(event.likeCount);
			result.setLiked(event.likeState);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Paging adapter whose rows are image items or ad rows, chosen by the item's rowType.
	 */
	public final class ShareListAdapter extends PagingListAdapter<Snapshot> {

		/**
		 * Only cluster ad rows use this, and it is shared by all of them.
		 */
		private ViewRecycler recycler;
		/**
		 * Left and right margins together: two times margin_16.
		 */
		private int horizontalPadding;
		private int screenWidth;
		private int screenHeight;

		public ShareListAdapter(Activity context, ListStateCallback callback) {
			super(context, callback);
			this.recycler = new ViewRecycler();
			horizontalPadding = context.getResources().getDimensionPixelSize(
					R.dimen.margin_16) * 2;
			// The screen size is read once. bindImageItem picks the shorter or longer side by the
			// current orientation, so a rotation does not need a new reading.
			int[] screenSize = ShareHelper.getScreenSize(context);
			screenWidth = screenSize[0];
			screenHeight = screenSize[1];
		}

		@Override
		public int getPageCount() {
			// The page count that ShareItemLoader stored, shared by every instance.
			return SharingListFragment.getItemCount();
		}

		@Override
		public void loadPage(int page) {
			// Does nothing while the fragment is detached or reloadGroup is visible. The page
			// number is the loader id, so initLoader reuses an existing loader for that page and
			// does not fetch again.
			if (isAdded() && reloadGroup.getVisibility() != View.VISIBLE)
				getLoaderManager().initLoader(page, null, this);
		}

		@Override
		public Loader<List<Snapshot>> createLoader(int page) {
			// The loader is given the fragment itself so it can read feedType, adType and
			// adManager.
			return new ShareItemLoader(SharingListFragment.this, getActivity(),
					page);
		}

		@Override
		public void showEndOfList(int page) {
            // restartLoader replaces the loader with this page id, so the page is fetched again
            // even if it was loaded before.
            getLoaderManager().restartLoader(page, null, this);
        }

		@Override
		public int getViewTypeCount() {
			// Covers the types 0 to 10010 that getItemViewType can return, so every non-negative
			// type can be recycled.
			return 10011;
		}

		@Override
		public int getItemViewType(int pos) {
			Snapshot item = getItem(pos);
			// A rowType from 1 to 10010 maps to rowType - 1 and a rowType of 0 maps to 0, so 0
			// and 1 both bind as image rows. Any other value, or a null item, gives -10000;
			// ListView does not recycle views of a negative type.
			if(item != null && item.rowType > 0 && item.rowType <= 10010) {
				return (item.rowType - 1);
			} else if(item != null && item.rowType == 0) {
				return 0;
			} else {
				return -10000;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Snapshot item = getItem(position);
			int type = getItemViewType(position);
			View v = null;
			switch (type) {
				// A rowType of 1001 gives type 1000, a big banner row. Types without a case hand
				// back convertView unchanged.
				case 0: v = bindImageItem(position, convertView, item); break;
				case 1000: v = BigBannerAdRow.getBigBannerView(getActivity(), 
						getLayoutInflater(null), convertView, position, toViewModel(item), adType); break;
				case 1001: v = ListAdBinder.bind(getActivity(), 
						getLayoutInflater(null), convertView, position, parent, toViewModel(item), adType); break;
				case 1002: v = ClusterAdRow.getClusterView(SharingListFragment.this, 
						getLayoutInflater(null), convertView, position, parent, toViewModel(item), recycler, adType); break;
				case 1004: v = PhotoAdRow.getPhotoView(getActivity(), 
						getLayoutInflater(null), convertView, position, toViewModel(item), adType); break;
				case 1005: v = BigImageAdRow.getBigImageView(getActivity(), 
						getLayoutInflater(null), convertView, position, toViewModel(item), adType); break;
				case 1006: v = BigBannerAdBinder.bind(getActivity(), 
						getLayoutInflater(null), convertView, position, toViewModel(item), adType); break;
				case 1007: v = GridAdBinder.bind(getActivity(), 
						getLayoutInflater(null), convertView, position, parent, toViewModel(item), adType); break;
				default: v = convertView; break;
			}
			// A binder that returns null, or an unhandled type with no convertView, gets an empty
			// View, because ListView needs a non-null row.
			return v == null ? new View(getContext()) : v;
		}

		/**
		 * Builds the ViewHolder when a row is first inflated and reads it back from the tag when
		 * the row is recycled.
		 */
		private View bindImageItem(final int postion, View convertView, final Snapshot item) {

			final ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.share_list_item, null);
				holder = new ViewHolder();

				holder.imageGroup = convertView.findViewById(R.id.image_group);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.image_progress);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.moreGroup = convertView.findViewById(R.id.more_group);
				holder.likeGroup = convertView.findViewById(R.id.like_group);
				holder.likeIcon = (ImageView) convertView.findViewById(R.id.like);
				holder.shareGroup = convertView.findViewById(R.id.share_group);
				holder.likeNum = (TextView) convertView.findViewById(R.id.like_num);
				holder.expandTipsLayout = convertView.findViewById(R.id.expand_tips_layout);
				
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			// The ratio defaults to 1 when aspectRatio is null or cannot be parsed. Values below
			// 0.25, including zero and negative ones, become 2.0 and show the expand tip. For
			// example, "0.1" gives a height of half the width, and the division never sees zero.
			float ratio = 1.0f;
			try {
				ratio = Float.parseFloat(item.aspectRatio);
				if (ratio < 0.25f) {
					ratio = 2.0f;
					holder.expandTipsLayout.setVisibility(View.VISIBLE);
				} else {
					holder.expandTipsLayout.setVisibility(View.GONE);
				}	
			} catch (Exception e) {}
			
			holder.progressBar.setProgress(0);
			
			// The async callbacks below check this tag, so a recycled view that now shows another
			// item ignores a late result.
			holder.image.setTag(item.id);
			
			int imgWidth;
			// Portrait uses the shorter screen side and landscape the longer one. For example, on
			// a 1080 by 1920 screen with 64 px of padding, portrait gives 1016, and a ratio of 1.5
			// gives a height of 677.
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				imgWidth = Math.min(screenWidth, screenHeight) - horizontalPadding;
			} else {
				imgWidth = Math.max(screenWidth, screenHeight) - horizontalPadding;
			}
			
			// The cast truncates, so a height of 677.33 becomes 677.
			int imgHeight = (int) (imgWidth / ratio);
			
			ViewGroup.LayoutParams imgGroupParams = holder.imageGroup.getLayoutParams();
			imgGroupParams.width = imgWidth;
			imgGroupParams.height = imgHeight;
			holder.imageGroup.setLayoutParams(imgGroupParams);
			
			ViewGroup.LayoutParams imgViewParams = holder.image.getLayoutParams();
			imgViewParams.width = imgWidth;
			imgViewParams.height = imgHeight;
			holder.image.setLayoutParams(imgViewParams);

			// Set again on each bind so that it captures this item and position, not those of the
			// row's earlier item.
			holder.imageGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
					intent.putExtra("imageId", item.id);
					intent.putExtra("likeNum", item.likeCount);
					intent.putExtra("shareContent", item.text);
					intent.putExtra("imgUrl", item.fullImageUrl);
					intent.putExtra("shareLink", item.shareLink);
					intent.putExtra("isLike", item.liked);
					intent.putExtra("aspectRatio", item.aspectRatio);
					intent.putExtra("pos", postion);
					startActivity(intent);					
				}
				
			});

			final String imageId = item.id;
			final String imgUrl = item.imageUrl;
			final ImageView imageView = holder.image;
			final ProgressBar progressBar = holder.progressBar;
			if(isAdded()) {
				progressBar.setVisibility(View.GONE);
				// Clears any bitmap left from a recycled row before the new one arrives.
				imageView.setImageResource(R.color.transparent);
				ImageSize size = new ImageSize(imgWidth, imgHeight);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageOnLoading(0);
				builder.cacheInMemory(true);
				builder.cacheOnDisk(true);
				builder.considerExifParams(false);
				builder.resetViewBeforeLoading(true);
				DisplayImageOptions options = builder.build();
				// loadImage does not attach the bitmap to a view, so onLoadingComplete sets it by
				// hand after checking the tag. The requested size matches the computed box.
				imageLoader.loadImage(imgUrl, size, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUrl,
									View view) {
								super.onLoadingStarted(imageUrl, view);
								if (progressBar != null
										&& imageView.getTag().equals(imageId)) {
									progressBar.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (imageView.getTag().equals(imageId)) {
									imageView.setImageBitmap(loadedImage);
									if (progressBar != null) {
										progressBar.setVisibility(View.GONE);
									}
								}
							}

						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								// Integer percent: 512 of 2048 bytes gives 25. A total of 0 leaves
								// the bar at 0 and avoids dividing by zero.
								int percent = 0;
								if (total != 0) {
									percent = current * 100 / total;
								}
								if (progressBar != null
										&& imageView.getTag().equals(imageId)) {
									progressBar.setProgress(percent);
								}
							}

						});
			}
			
			holder.userName.setText(item.userName);
			holder.likeNum.setText(getString(R.string.like_num, item.likeCount));
			// Opens the feedback screen with only this item's id.
			holder.moreGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageFeedbackActivity.class);
					intent.putExtra("imgId", item.id);
					startActivity(intent);
				}

			});

			final ImageView likeIcon = holder.likeIcon;
			final TextView likeNumView = holder.likeNum;
			// Only a liked value of 1 shows the liked icon; any other value shows the other one.
			holder.likeIcon.setImageResource(item.liked == 1 ? R.drawable.ic_sharing_like : R.drawable.ic_sharing_dislike);
			holder.likeGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAdded()) {
						// A liked value of 0 means not liked: the tap sets 1 and adds one to the
						// count. Any other value sets 0 and subtracts one. The row updates locally
						// before the like is sent.
						final boolean isLike = item.liked == 0;
                        item.setLiked(isLike ? 1 : 0);
						likeIcon.setImageResource(isLike ? R.drawable.ic_sharing_like : R.drawable.ic_sharing_dislike);
						item.setLikeCount(isLike ? item.likeCount + 1 : item.likeCount - 1);
						likeNumView.setText(getString(R.string.like_num, item.likeCount));
						ImageActions.sendLike(getActivity(), isLike ? 1 : 0, item.id);
					}
				}

			});

			// The toast appears at once. The full-size image is then loaded and saved as JPEG in
			// the folder for category 2, named after the last segment of the URL path, and shared
			// with the item's shareLink. logHubEvent runs on the tap, before the download ends.
			holder.shareGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//save bitmap
					Toast.makeText(getActivity(), R.string.downloading_image,
							Toast.LENGTH_SHORT).show();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.loadImage(item.fullImageUrl,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									Toast.makeText(getActivity(), R.string.download_error,
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
									// The load ends asynchronously, so the fragment may have been
									// detached by then. In that case nothing is saved or shared.
									if (isAdded()) {
										File imageFolder = DownloadStorage.getDirectory(FileCategories.getCategoryFolder(2));
										File file = new File(imageFolder, Uri.parse(imageUri).getLastPathSegment());
										ShareHelper.saveBitmapAsJpeg(loadedImage, file);
										ShareHelper.shareImage(getActivity(), file.getAbsolutePath(), item.shareLink);
									}
								}
							});

					ImageActions.logHubEvent(getActivity(),
							1, item.id);
				}

			});

			// Clears any click listener the row root may carry from earlier use, so only the inner
			// groups react to taps.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);

			if(!TextUtils.isEmpty(item.id)) {
				// numeric ids are used as they are, other ids fall back to their hash
				int key = item.id.hashCode();
				try {
					key = Integer.valueOf(item.id);
				} catch (Exception e) {}
                // Adding the position keeps the same image at two positions as separate
                // impressions. Items with an empty id are not tracked.
                impressionTracker.track(key + "-" + postion, new TextHolder(item.id), convertView);
			}

			return convertView;
		}
	}

	/**
	 * One per inflated image row, stored in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	final static class ViewHolder {

		View imageGroup;
		ImageView image;
		ProgressBar progressBar;
		TextView userName;
		View moreGroup;
		View likeGroup;
		ImageView likeIcon;
		View shareGroup;
		TextView likeNum;
		View expandTipsLayout;

	}

	/**
	 * Loads one page of snapshots in the background for ShareListAdapter. On page 1 it also
	 * inserts ad rows.
	 */
	public static final class ShareItemLoader extends ArgsListLoader<Snapshot> {

		private Context context;
		private int page = 0;
        private SharingListFragment fragment;

		public ShareItemLoader(SharingListFragment fragment, Context context,
							   int page) {
			super(context);
			this.context = context;
            this.fragment = fragment;
			this.page = page;
		}

		@Override
		public List<Snapshot> loadItems() {
			// Stays null when the response is null or has no snapshots. In that case itemCount is
			// not updated either.
			List<Snapshot> result = null;
            long start = System.currentTimeMillis();
            GiftListLoader mLoader = GiftListLoader.create(context);
            // The request parameters are, in order: 1 or 0 from isSpecialChannel, the page number,
            // and the fragment's feedType.
            Index doc = (Index) mLoader.execute(new String[]{String.valueOf(ShareHelper.isSpecialChannel(context) ? 1 : 0), String.valueOf(page), String.valueOf(fragment.feedType)});
            int mStatus = mLoader.getStatusCode();
            SharingListFragment.cacheTime = mStatus;
			if (doc != null && doc.snapshots.size() > 0) {
				SharingListFragment.itemCount = doc.pageCount;
				result = doc.snapshots;
                // Only page 1 receives ad rows, so the other pages hold posts only.
                if(this.page == 1)
                    mixAdRows(result);
			}
			return result;
		}

        /**
         * For each slot index i that is below the number of loaded ads, looks up the ad stored
         * under the slot's position and inserts a row for it at position - 1. For example, a slot
         * at position 3 becomes the third row. Each insert shifts later rows, so later positions
         * count the ads already inserted. A position just past the end appends.
         */
        private void mixAdRows(List<Snapshot> result){
            SharingListFragment ff = this.fragment;
            // Returns without changes when the fragment is detached or onCreateView has not yet
            // set up adManager.
            if(!ff.isAdded() || ff.adManager == null)
                return;
            Context ctx = ff.getActivity();
            int appType = ff.adType;
            AdManager adManager = AdManager.getInstance(ctx);
            AdConfig adConfig = null;
            adConfig = AdConfigStore.getConfig(ctx, appType, null);
            if (adConfig != null) {
                List<AdConfig.Slot> list = adConfig.slots;
                if(list != null){
                    HashMap<Integer, AdResult> rowCache = adManager.getLoadedAds(appType);
                    // With no loaded ads for this type, the page keeps only its posts.
                    if(rowCache == null){
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        AdConfig.Slot config = list.get(i);
                        if(i < rowCache.size()){
                            AdResult rowResult = rowCache.get(config.position);
                            if(rowResult != null) {
                                Snapshot snapshot = new Snapshot();
                                // The row type is AdCodeMapper's code for the ad's type.
                                // getItemViewType subtracts 1 from it to pick the binder in
                                // getView.
                                snapshot.setRowType(AdCodeMapper.mapAdType(rowResult.getAdType()));
                                // The slot index becomes the adSlot, which toViewModel parses into
                                // the kind.
                                snapshot.setAdSlot(String.valueOf(i));
                                int row = config.position - 1;
                                if(row >= 0 && row <= result.size()) {
                                    result.add(row, snapshot);
                                }
                            }
                        }
                    }
                }
            }
        }
	}

}
