/*
 * Lists device videos from MediaStore for selection. onActivityCreated calls loadContent, which
 * queries videos in the stored sort order and attaches VideoCursorAdapter and the click listeners,
 * and onResume re-binds the rows. The FileSelection comes from the host activity:
 * ItemClickListener toggles items in it, and bindView draws each checkbox from it. When a banner
 * placement is configured, the ad is added hidden and slides in through the scroll listener. The
 * sort menu re-queries and stores the choice.
 */
package com.drasara.android.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public final class VideoSelectFragment extends Fragment {
	ListView videoList;
	private RelativeLayout emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText;
	private RelativeLayout filePathLayout;
	
    /**
     * Package-private so ItemClickListener can read the tapped row; null until loadContent builds
     * it.
     */
    VideoCursorAdapter adapter;
    
    /**
     * Null when the host activity does not supply a selection, in which case rows draw unchecked
     * and taps toggle nothing.
     */
    FileSelection selectionListener;
    
    private String sortOrder = "date_added DESC";
 	/**
 	 * Row chosen in the sort dialog, or -1 when none is stored.
 	 */
 	int sortBy = -1;
 	
	LinearLayout adLayout;
	AdView adView;
	/**
	 * First visible position at the previous scroll-state change, starting at 0.
	 */
	private int lastFirstVisible;
 	
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.app_select_file_fragment_layout, container, false);
		videoList = (ListView)v.findViewById(R.id.select_file_lv);
		v.findViewById(R.id.divider).setVisibility(View.GONE);
		emptyLayout = (RelativeLayout)v.findViewById(R.id.file_no_content_layout);
		emptyIcon = (ImageView)v.findViewById(R.id.file_no_content_icon);
	    emptyText = (TextView)v.findViewById(R.id.file_no_content_tv);
	    emptyIcon.setImageResource(R.drawable.no_video_icon);
	    emptyText.setText(R.string.no_video_hint);
	    // The list shows the "no video" layout whenever it has no adapter or the adapter is empty.
	    videoList.setEmptyView(emptyLayout);
	    filePathLayout = (RelativeLayout)v.findViewById(R.id.file_path_layout);
	    filePathLayout.setVisibility(View.GONE);
	    
	    adLayout = (LinearLayout)v.findViewById(R.id.ad_layout);
	    
	    String placementId = AdConfig.getBannerPlacementId(getActivity());
		// Without a placement id no banner is made and adView stays null, which onDestroyView
		// checks. The banner is added hidden so it appears only through the scroll animation.
		if (!TextUtils.isEmpty(placementId)) {
			adView = new AdView(getActivity(), placementId, AdSize.BANNER_HEIGHT_50);
			adLayout.setVisibility(View.GONE);
			adLayout.addView(adView);
			adView.loadAd();
		}
		
		// Shows the ad banner when scrolling down the list and hides it when scrolling up.
		videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Positions are compared only on scroll-state changes, not every frame. With last
				// 2 and now 9 the bounce plays if the banner is not visible, with now 1 it hides,
				// and an equal position changes nothing.
				int currentFirstVisible = view.getFirstVisiblePosition();
				if(currentFirstVisible > lastFirstVisible) {
					// AnimationListener makes the layout visible when the animation starts, so the
					// animation is not restarted while one is running.
					if(adLayout != null && adLayout.getVisibility() != View.VISIBLE) {
						YoYo.AnimationComposer bounceInUp = YoYo.with(Techniques.BounceInUp);
						bounceInUp.duration(600);
						bounceInUp.interpolate(new AccelerateDecelerateInterpolator());
						bounceInUp.withListener(new AnimationListener(VideoSelectFragment.this)).playOn(adLayout);
					}
				} else if(currentFirstVisible < lastFirstVisible) {
					if(adLayout != null && adLayout.getVisibility() != View.GONE) {
						adLayout.setVisibility(View.GONE);
					}
				}
				lastFirstVisible = currentFirstVisible;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		return v;
	}
    
    @Override
    public final void onResume() {
    	super.onResume();
    	// Re-binds the rows so the checkbox images match the current selection.
    	refreshList();
    }
	
	final class VideoCursorAdapter extends CursorAdapter {
		private int gridPadding = 0;
		private int videoIconWidth;
		private int videoIconHeight;

		public VideoCursorAdapter(Context context, Cursor c) {
			// autoRequery is true, so the cursor is requeried when its content changes.
			super(context, c, true);
			gridPadding = getResources().getDimensionPixelSize(R.dimen.apk_grid_padding);
			videoIconWidth = getResources().getDimensionPixelSize(R.dimen.video_icon_width);
			videoIconHeight = getResources().getDimensionPixelSize(R.dimen.video_icon_height);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.video_select_file_list_item, parent, false);
			// The holder saves the view lookups once per inflated row, and bindView reads it back
			// from the tag.
			VideoViewHolder holder = new VideoViewHolder();
		    holder.nameView = (TextView) v.findViewById(R.id.name);
		    holder.sizeView = (TextView) v.findViewById(R.id.size);
		    holder.artistView = (TextView) v.findViewById(R.id.artist);
		    holder.checkboxView = (ImageView) v.findViewById(R.id.checkbox);
		    holder.iconView = (ImageView) v.findViewById(R.id.icon);
		    holder.checkboxLayout = (LinearLayout) v.findViewById(R.id.app_outside_checkbox);
		    holder.itemLayout = (LinearLayout)v.findViewById(R.id.video_item_layout);
		    v.setTag(holder);
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int position = cursor.getPosition();
			VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
			
			String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			viewHolder.nameView.setText(name);
			long sizelong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			String size = (ShareHelper.formatFileSize(sizelong));
			viewHolder.sizeView.setText(size);
			long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			// The duration is formatted into the view held as artistView.
			String artist = (ShareHelper.formatTimeOfDay(time));
			viewHolder.artistView.setText(artist);
			
			int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	        
			ImageLoader.getInstance().displayImage(videoUri.toString(), new ImageViewAware(viewHolder.iconView), 
					ImageOptions.createIconOptions(0, 0, 0), new ImageSize(videoIconWidth, videoIconHeight), 
					viewHolder.iconView != null && videoIconWidth > 0 && videoIconHeight > 0 ? 
							new ThumbnailLoadListener(VideoSelectFragment.this, viewHolder.iconView, videoIconWidth, videoIconHeight) : null, null);
			// The checkbox shows selected only when the row's file path is in the selection.
			if (viewHolder.checkboxLayout != null && selectionListener != null && selectionListener.contains(path)) {
				viewHolder.checkboxView.setImageResource(R.drawable.checkbox_selected);
			} else {
				viewHolder.checkboxView.setImageResource(R.drawable.checkbox_normal);
			}
			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams();
			// Rows are recycled, so only row 0 gets the top padding and every other row must have
			// its margin reset to 0.
			if (position == 0 && layoutparams.topMargin != gridPadding) {
				layoutparams.topMargin = gridPadding;
			} else if (position != 0 && layoutparams.topMargin != 0) {
				layoutparams.topMargin = 0;
			}
			
			viewHolder.itemLayout.setLayoutParams(layoutparams);
		}
	}
	final static class VideoViewHolder {
		TextView nameView;
		TextView sizeView;
		TextView artistView;
		ImageView checkboxView;
		ImageView iconView;
		LinearLayout checkboxLayout;
		LinearLayout itemLayout;
	}

 	public final void refreshList() {
     	// Does nothing before loadContent has built an adapter.
     	if (adapter != null) {
          	adapter.notifyDataSetChanged();
     	}
 	}
    
 	final void loadContent() {
 		getActivity();
 		if(isAdded()) {
  		// Restores the stored sort row; -1 selects newest first.
  		sortBy = getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE).getInt("SORTBY_VIDEO", -1);
  		try {
  			Cursor cursor = queryVideos(getSortOrder());
  			adapter = new VideoCursorAdapter(getActivity(), cursor);
  			videoList.setAdapter(adapter);
  			adapter.notifyDataSetChanged();
  			videoList.setOnItemClickListener(new ItemClickListener(this));
  			videoList.setOnItemLongClickListener(new ItemLongClickListener(this));
  		}  catch (Exception e) {
  			e.printStackTrace();
  		}
 		}
 		
 		// The selection is taken from the host activity when it provides one.
 		if (getActivity() instanceof FileSelection.SelectionListener) {
 			selectionListener = ((FileSelection.SelectionListener) getActivity()).getSelection();
 		}
 	}
 	
 	@Override
 	public final void onActivityCreated(Bundle savedInstanceState) {
     	super.onActivityCreated(savedInstanceState);
     	setHasOptionsMenu(true);
     	iconWidth = getResources().getDimensionPixelSize(R.dimen.video_select_icon_width);
		iconHeight = getResources().getDimensionPixelSize(R.dimen.video_select_icon_height);
     	loadContent();
 	}
 	
 	@Override
 	public final void onDestroyView() {
 		super.onDestroyView();
 		if(adView != null) {
 			// Releases the banner created in onCreateView.
 			adView.destroy();
 		}
 		// The adapter's cursor is closed too; loadContent queries a new one for the next view.
 		if(adapter != null) {
 			adapter.changeCursor(null);
 		}
 	}
 	
 	@Override
 	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.menu_select_file, menu);
 	}
 	
 	@Override
 	public final boolean onOptionsItemSelected(MenuItem item) {
 		switch(item.getItemId()) {
 		case R.id.menu_sort:
        SortOrderDialog sortOrderDialog = new SortOrderDialog(getActivity(), 5, new SortOrderDialog.OnSortSelectedListener() {
     			
     			@Override
     			public final void onSelected(int sortBy) {
     	        // A choice made before any adapter exists is neither applied nor stored.
     	        if (adapter != null) {
     	          VideoSelectFragment.this.sortBy = sortBy;
     	          // changeCursor closes the previous cursor after switching to the new query.
     	          adapter.changeCursor(queryVideos(getSortOrder()));
     	          adapter.notifyDataSetChanged();
     	          SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);
     	          SharedPreferences.Editor editor = sharedPreferences.edit();
     	          // Stored so that loadContent restores this order the next time.
     	          editor.putInt("SORTBY_VIDEO", sortBy);
     	          editor.commit();
     	        }
    		}
    	});
        sortOrderDialog.show();
 		}
     	
     	// Returns the superclass result even after showing the sort dialog.
     	return super.onOptionsItemSelected(item);
 	}
 	
 	final String getSortOrder() {
 		// sortBy is the dialog's row: name, size or date, each ascending then descending.
 		String[] orders = {"title ASC", "title DESC", "_size ASC", "_size DESC", "date_added ASC", "date_added DESC"};
 		// A row outside 0 to 5, such as the default -1 or 6, falls back to "date_added DESC"; row
 		// 3 gives "_size DESC".
 		sortOrder = sortBy >= 0 && sortBy < orders.length ? orders[sortBy] : "date_added DESC";
 		return sortOrder;
 	}
 	
 	final Cursor queryVideos(String sortOrder) {
 		ContentResolver contentResolver = getActivity().getContentResolver();
 		// A null projection returns every column that bindView and ItemClickListener read, and the
 		// selection drops videos whose duration is 0.
 		return contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "duration <> 0", null, sortOrder);
 	}
 	
 	private int iconWidth;
	private int iconHeight;
}
