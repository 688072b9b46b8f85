/*
 * Lists the device's images from the media store in a grid where the user picks files into a
 * shared selection. It has two tabs: camera-bucket images grouped under date headers, and images
 * from other buckets as a flat list. A background thread queries and sorts the images, then hands
 * new lists to the UI thread. There the handler swaps the loading, grid and empty views and
 * refreshes the adapter. The photoMode flag decides how the adapter reads its data: the flat photo
 * list in photo mode, or the static dateGroups list in camera mode. Clicks toggle selection, long
 * clicks open the file, and scrolling down reveals a banner ad.
 */
package com.drasara.android.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.FileItem;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.beldavia.utils.AnalyticsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImageSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,StickyGridHeadersGridView.OnHeaderClickListener,StickyGridHeadersGridView.OnHeaderLongClickListener{
	StickyGridHeadersGridView gridView;
	private LinearLayout cameraLayout;
	private LinearLayout photoLayout;
	LinearLayout loadingLayout;
	RelativeLayout noContentLayout;
	TextView cameraText;
	TextView photoText;
	private ImageView noContentIcon;
	private TextView noContentText;

	private ImageView photoIcon;
	private ImageView cameraIcon;

	/**
	 * Square cell size in pixels, computed from the screen width in onActivityCreated and applied
	 * to every cell in getView.
	 */
	private int gridPadding;
	private int itemWidth;
	private int itemHeight;

	/**
	 * Last sort choice taken from the dialog, also persisted to preferences.
	 */
	int sortBy;

	AdView adView;
	LinearLayout adLayout;
    /**
     * First visible grid position at the previous scroll-state change, compared with the next one
     * to tell the scroll direction.
     */
    private int lastFirstVisible;


    /**
     * Chooses the tab: false shows camera images by date group, true shows the flat photo list.
     * The adapter and the click handlers read it on each call.
     */
    boolean photoMode = false;

    /**
     * Tab data, written only by publishLoaded on the UI thread. cameraItems also serves as the
     * lock held while a load builds its lists and while sortItems sorts the camera list.
     */
    List<FileItem> allItems = new ArrayList<FileItem>();
    List<FileItem> cameraItems =  new ArrayList<FileItem>();
    List<FileItem> photoItems =  new ArrayList<FileItem>();

    public ImageGridAdapter adapter;

    public Handler handler;


    /**
     * Checked grid position, saved to and restored from the instance state bundle.
     */
    private int activatedPosition = GridView.INVALID_POSITION;
    /**
     * Returns a new newest-first comparator on each call.
     */
    final Comparator<FileItem> dateComparator() {
        return new DateComparator();
    }
    private FileSelection fileSelection;

    /**
     * Grid position selected after the view is created: read from the saved state when there is
     * one, otherwise 0.
     */
    private int listPosition;
	
	/**
	 * Orders files by date added, newest first.
	 */
	final class DateComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            // Starts at -1, which covers file1 being newer and file2 being null. Example: with
            // file1 at 100 and file2 at 200, 200 - 100 > 0 gives 1, so the 200 item sorts first. A
            // null file1 against a non-null file2 gives 1 and sorts after it.
            int result = -1;
            FileItem file1 = (FileItem) object1;
            FileItem file2 = (FileItem) object2;
            if (file2 != null) {
                if (file1 == null) {
                    result = 1;
                } else if (file2.dateAdded - file1.dateAdded > 0) {
                    result = 1;
                } else if (file2.dateAdded - file1.dateAdded >= 0) {
                    result = 0;
                }
            }
            return result;

        }
    }


	/**
	 * Resolves the tapped image, toggles it in the selection and redraws only that cell's check
	 * state rather than refreshing the whole adapter.
	 */
	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long arg3) {
        if (!isAdded()) {
            return;
        }

        FileItem item = null;
        // In photo mode the adapter returns a FileItem; in camera mode it returns a child
        // DateGroup whose item is the file.
        if(photoMode) {
            item = (FileItem) this.adapter.getItem(position);
        }else{
            DateGroup dateGroup  = (DateGroup) this.adapter.getItem(position);
            if(dateGroup != null){
                item = dateGroup.item;
            }
        }

		if (fileSelection != null) {
			fileSelection.toggle(item);
			updateItemCheck(view,item.path);
		}
	}

	/**
	 * For a selected path, shows the checkbox and gray overlay and hides the background; otherwise
	 * does the reverse. Selection is looked up by path. Views whose tag is not an ItemViewHolder
	 * are left alone.
	 */
	private void updateItemCheck(final View view,final String fileName) {
		ItemViewHolder holder = null;
		if(view.getTag() instanceof ItemViewHolder) {
			holder = (ItemViewHolder) view.getTag();
            if (fileSelection != null && fileSelection.contains(fileName)) {
                if (holder.checkbox != null) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
                if(holder.grayOverlay != null){
                    holder.grayOverlay.setVisibility(View.VISIBLE);
                }
                holder.background.setVisibility(View.INVISIBLE);
            } else {
                if (holder.checkbox != null) {
                    holder.checkbox.setVisibility(View.INVISIBLE);
                }
                if(holder.grayOverlay != null){
                    holder.grayOverlay.setVisibility(View.INVISIBLE);
                }
                holder.background.setVisibility(View.VISIBLE);
            }
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new view always starts on the camera tab.
		photoMode = false;
		View contentView =  inflater.inflate(R.layout.app_image_select_fragment_layout, container, false);
		gridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.app_select_file_gv);
		loadingLayout = (LinearLayout) contentView.findViewById(R.id.loading_layout);
		cameraLayout = (LinearLayout) contentView.findViewById(R.id.image_camera_layout);
		photoLayout = (LinearLayout) contentView.findViewById(R.id.image_photo_layout);
		cameraText = (TextView) contentView.findViewById(R.id.image_camera);
		cameraIcon = (ImageView)contentView.findViewById(R.id.image_head_camera_icon);
		photoIcon = (ImageView)contentView.findViewById(R.id.image_head_photo_icon);
		photoText = (TextView) contentView.findViewById(R.id.image_photo);
		noContentLayout = (RelativeLayout) contentView.findViewById(R.id.file_no_content_layout);
		noContentIcon = (ImageView) contentView.findViewById(R.id.file_no_content_icon);
		noContentText = (TextView)  contentView.findViewById(R.id.file_no_content_tv);
		noContentIcon.setImageResource(R.drawable.no_image_icon);
		noContentText.setText(R.string.no_photo_hint);


        adLayout = (LinearLayout) contentView.findViewById(R.id.ad_layout);
        String facebookId = AdConfig.getFacebookAdId(getActivity());
        // The banner is created only when an ad id is configured. It starts hidden and loads at
        // once, and the scroll listener reveals it.
        if (!TextUtils.isEmpty(facebookId)) {
            adView = new AdView(getActivity(), facebookId, AdSize.BANNER_HEIGHT_50);
            adLayout.setVisibility(View.GONE);
            adLayout.addView(adView);
            adView.loadAd();
        }

        // Show the ad banner when scrolling down, hide it when scrolling back up
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Direction is judged only when the scroll state changes, by comparing the first
                // visible position with the one stored last time.
                final int currentFirstVisible = absListView.getFirstVisiblePosition();

                if (currentFirstVisible > lastFirstVisible) {
                    if (adLayout != null && adLayout.getVisibility() != View.VISIBLE) {
                        YoYo.AnimationComposer builder = YoYo.with(Techniques.BounceInUp);
                        builder.duration(600);
                        builder.interpolate(new AccelerateDecelerateInterpolator());
                        // The listener makes the layout visible as the animation starts, so the
                        // bounce is seen. Hiding on scroll-up happens at once, with no animation.
                        builder.withListener(new ShowAnimationListener(ImageSelectFragment.this)).playOn(adLayout);
                    }
                } else if (currentFirstVisible < lastFirstVisible) {
                    if (adLayout != null && adLayout.getVisibility() != View.GONE) {
                        adLayout.setVisibility(View.GONE);
                    }
                }

                lastFirstVisible = currentFirstVisible;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });

		return contentView;
	}
	
	@Override
	public void onViewCreated(final View view,final Bundle saveInstanceState) {
		
		super.onViewCreated(view, saveInstanceState);
		// The grid shows this empty view when its adapter has no items.
		gridView.setEmptyView(noContentLayout);
		gridView.setOnItemClickListener(this);
        if (saveInstanceState != null) {
            listPosition = saveInstanceState.getInt("key_list_position");
        }
        gridView.setSelection(listPosition);
        // A saved invalid position unchecks the currently checked item; any other saved value
        // checks that position.
        if (saveInstanceState != null && saveInstanceState.containsKey("activated_position")) {
            final int position = saveInstanceState.getInt("activated_position");
            if (position == GridView.INVALID_POSITION) {
                gridView.setItemChecked(activatedPosition, false);
            } else {
                gridView.setItemChecked(position, true);
            }
            activatedPosition = position;
        }
		gridView.setOnHeaderClickListener(this);
        gridView.setOnHeaderLongClickListener(this);
        setHasOptionsMenu(true);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the banner along with the view.
		if (adView != null) {
            adView.destroy();
        }
	}

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real position is saved, so a restore finds no key when nothing was checked.
        if (activatedPosition != GridView.INVALID_POSITION) {
            outState.putInt("activated_position", activatedPosition);
        }
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The handler must exist before loadImages runs: the worker thread skips loading when it
        // is null, and publishLoaded posts through it.
        handler =  new UiHandler(this);
        int width = ShareHelper.getScreenWidth(getActivity());
        int NUM_COLUMNS = getResources().getInteger(R.integer.image_grid_num_columns);
        gridPadding = getResources().getDimensionPixelSize(R.dimen.apk_grid_padding);
        // Example: a 1080-pixel screen, 3 columns and 8-pixel padding give (1080 - 4 * 8) / 3 =
        // 349 pixels per cell, with integer division dropping the remainder. The cell is square.
        itemWidth = (width - (NUM_COLUMNS + 1)
                * gridPadding) / NUM_COLUMNS;
        itemHeight = itemWidth;
        loadingLayout.setVisibility(View.VISIBLE);
        // Tab titles show 0 until loading finishes and the handler fills in the counts.
        cameraText.setText(getString(R.string.image_camera_title, 0));
        photoText.setText(getString(R.string.image_photo_title, 0));
        cameraLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View arg0) {
                if (!isAdded()) {
                    return;
                }
				cameraText.setTextColor(getResources().getColor(R.color.color_toolbar_bg));
				photoText.setTextColor(getResources().getColor(R.color.color_black_999999));
				cameraIcon.setImageResource(R.drawable.image_head_camera_icon_selected);
				photoIcon.setImageResource(R.drawable.image_head_photo_icon_normal);


                // Camera mode needs no setItems because the adapter reads dateGroups directly, so
                // a refresh is enough.
                if(photoMode){
                    photoMode = false;
                    if (cameraItems != null) {
                        if(adapter == null){
                            adapter = new ImageGridAdapter(getActivity());
                            gridView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }});

		
		photoLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View arg0) {
                if (!isAdded()) {
                    return;
                }
				cameraText.setTextColor(getResources().getColor(R.color.color_black_999999));
				photoText.setTextColor(getResources().getColor(R.color.color_toolbar_bg));
				cameraIcon.setImageResource(R.drawable.image_head_camera_icon_normal);
				photoIcon.setImageResource(R.drawable.image_head_photo_icon_selected);


                // Photo mode points an existing adapter at photoItems, whose contents
                // publishLoaded later replaces in place.
                if(!photoMode){
                    photoMode = true;
                    if(photoItems != null){
                        if(adapter == null){
                            adapter = new ImageGridAdapter(getActivity());
                            gridView.setAdapter(adapter);
                        }else{
                            adapter.setItems(photoItems);
                        }
                    }
                }
            }});

        loadImages();

		// The selection comes from the host activity when it offers one; without it, clicks change
		// no selection.
		if(getActivity() instanceof FileSelection.SelectionListener){
			fileSelection = ((FileSelection.SelectionListener)getActivity()).getSelection();

		}
	}


    /**
     * Runs the MediaStore query on a new thread. Locking cameraItems keeps a reload started by
     * sortItems from running while another load is building. The results are handed to the lists
     * on the UI thread. Message 1 shows the loading view, and message 2 shows the result.
     */
    private void loadImages() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    synchronized (cameraItems) {
                        // The fragment may have been detached before the thread ran, and
                        // getActivity below needs it attached.
                        if (!isAdded()) {
                            return;
                        }

                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                            // The worker builds fresh lists and leaves the shown lists untouched
                            // until publishLoaded swaps them in on the UI thread.
                            final List<FileItem> newCameraItems = new ArrayList<FileItem>();
                            final List<FileItem> newPhotoItems = new ArrayList<FileItem>();
                            final List<FileItem> newAllItems = new ArrayList<FileItem>();
                            final List<DateGroup> newDateGroups = new ArrayList<DateGroup>();

                            ContentResolver contentResolver = getActivity().getContentResolver();
                            // Queries every column of every external image, in the provider's
                            // default order.
                            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                            try {
                            if (cursor != null && cursor.moveToFirst()) {

                                do {
                                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                                    String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                                    FileItem fileItem = new FileItem();
                                    fileItem.title = title;
                                    fileItem.name = name;
                                    fileItem.path = path;
                                    fileItem.size = size;
                                    fileItem.type = 2;
                                    fileItem.bucketName = bucket;
                                    fileItem.dateAdded = dateTime;
                                    fileItem.bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));

                                    // A bucket named Camera, in any letter case, goes to the
                                    // camera tab. Other named buckets go to the photo tab unless
                                    // their lowercased name contains icon. Images with an empty
                                    // bucket go to neither tab but still join allItems.
                                    if (!TextUtils.isEmpty(bucket) && bucket.equalsIgnoreCase("Camera")) {
                                        newCameraItems.add(fileItem);
                                    } else {
                                        if (!TextUtils.isEmpty(bucket) && !bucket.toLowerCase().contains("icon")) {
                                            newPhotoItems.add(fileItem);
                                        }
                                    }

                                    newAllItems.add(fileItem);
                                } while (cursor.moveToNext());

                                // Both tab lists are sorted newest first, which also sets the
                                // order of the date groups built below.
                                if (newCameraItems != null) {
                                    Collections.sort(newCameraItems, dateComparator());
                                }
                                if (newPhotoItems != null) {
                                    Collections.sort(newPhotoItems, dateComparator());
                                }



                                // With no camera images, dateGroups is published empty and camera
                                // mode shows no cells.
                                if (newCameraItems == null || newCameraItems.size() == 0) {
                                    publishLoaded(newCameraItems, newPhotoItems, newAllItems, newDateGroups);
                                } else {
                                    // Group camera images by date for the sticky headers
                                    newDateGroups.clear();
                                    // Insertion order is kept, so groups appear in the order of
                                    // their first, and so newest, image.
                                    Map<Date, List<FileItem>> dateGroupMap = new LinkedHashMap<Date, List<FileItem>>();
                                    for (FileItem item : newCameraItems) {
                                        Date date = new Date(item.dateAdded);
                                        // The helper returns an existing key it treats as the same
                                        // group as this date, or null to start a new group.
                                        Date key = ShareHelper.findMatchingDateKey(date, dateGroupMap);
                                        if (key == null) {
                                            List<FileItem> value = new ArrayList<FileItem>();
                                            value.add(item);
                                            dateGroupMap.put(date, value);
                                        } else {
                                            List<FileItem> value = dateGroupMap.get(key);
                                            if (value != null) {
                                                // An item already in its group is skipped.
                                                if (value.contains(item)) {
                                                    continue;
                                                }
                                            }
                                            value.add(item);
                                        }
                                    }

                                    Iterator<Map.Entry<Date, List<FileItem>>> iterator = dateGroupMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<Date, List<FileItem>> entry = iterator.next();
                                        Date key = entry.getKey();
                                        List<FileItem> value = entry.getValue();
                                        // Each group becomes one header DateGroup with no item,
                                        // holding one child DateGroup per image. The adapter
                                        // counts and indexes those children.
                                        DateGroup dateGroup = new DateGroup(key, null);

                                        for (FileItem item : value) {
                                            DateGroup dateItem = new DateGroup(key, item);
                                            dateGroup.items.add(dateItem);
                                        }
                                        newDateGroups.add(dateGroup);

                                    }
                                    publishLoaded(newCameraItems, newPhotoItems, newAllItems, newDateGroups);
                                }
                            } else {
                                // No images (or no media store): the empty view replaces the
                                // loading view.
                                publishLoaded(newCameraItems, newPhotoItems, newAllItems, newDateGroups);
                            }
                            } finally {
                                // Closed in finally so the cursor is released even when a column
                                // lookup throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
			}).start();
		} catch (Exception e) {
		}
	}
	



	/**
	 * Copies the new lists into the fields on the UI thread, then queues message 2, so the handler
	 * refreshes views only after the data is in place. Copying into the existing lists keeps the
	 * adapter's reference to photoItems pointing at current data.
	 */
	private void publishLoaded(final List<FileItem> camera, final List<FileItem> photo, final List<FileItem> all, final List<DateGroup> groups) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cameraItems.clear();
				cameraItems.addAll(camera);
				photoItems.clear();
				photoItems.addAll(photo);
				allItems.clear();
				allItems.addAll(all);
				dateGroups.clear();
				dateGroups.addAll(groups);
				handler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_select_file, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case R.id.menu_sort:
			// The dialog's choice is stored only after sortItems succeeds. The sort itself uses
			// the newest-first comparator.
			final SortOrderDialog sortDialog = new SortOrderDialog(getActivity(), 3, new SortOrderDialog.OnSortSelectedListener() {
				@Override
				public void onSelected(final int sortby) {
				    if (!isAdded()) {
                        return;
                    }
                    if (sortItems(dateComparator())) {
                        sortBy = sortby;
                        // Saved under SORTBY_IMAGE in the sort preferences file, opened in private
                        // mode 0.
                        SharedPreferences selectSp = getActivity().getSharedPreferences("sort", 0);
                        SharedPreferences.Editor editor = selectSp.edit();
                        editor.putInt("SORTBY_IMAGE", sortBy);
                        editor.commit();
                    }
				}
			});
			sortDialog.show();
			break;

		default:
			break;
		}
		// Passes to the base class even after handling the sort item.
		return super.onOptionsItemSelected(item);
	}

    /**
     * Returns false without sorting when there are no images, when either tab list is empty or
     * when no comparator is given. Otherwise it sorts both tab lists in place under their own
     * locks, starts a full reload and returns true.
     */
    final boolean sortItems(final Comparator<FileItem> comparator) {
        boolean result = false;
        if (allItems.size() != 0) {
            if (cameraItems.size() != 0 && photoItems.size() != 0) {
                if (comparator == null) {
                    return false;
                } else {
                    synchronized (cameraItems) {
                        Collections.sort(cameraItems, comparator);
                    }
                    synchronized (photoItems) {
                        Collections.sort(photoItems, comparator);
                    }
                    loadImages();
                    result = true;
                }
            }
        }
        return result;
    }
	
	/**
	 * Holds the fragment weakly so queued messages don't keep a destroyed fragment in memory.
	 * Messages are dropped once the fragment is gone or detached.
	 */
	static final class  UiHandler extends Handler{
		
		private final WeakReference<ImageSelectFragment> fragmentRef;

		UiHandler(final ImageSelectFragment fragment) {
			fragmentRef = new WeakReference<ImageSelectFragment>(fragment);
		}
		@Override
		public void handleMessage(final Message msg) {
			
			 final ImageSelectFragment fragment = fragmentRef.get();
             if ((fragment == null) || !fragment.isAdded()) {
                 return;
             }
			switch (msg.what) {
			case 1:
				// Message 1 shows only the loading view while a query runs.
				fragment.loadingLayout.setVisibility(View.VISIBLE);
				fragment.gridView.setVisibility(View.GONE);
				fragment.noContentLayout.setVisibility(View.GONE);
				break;
			case 2:

                if (!fragment.isAdded()) {
                    return;
                }
				
				fragment.loadingLayout.setVisibility(View.GONE);
                fragment.gridView.setVisibility(View.VISIBLE);
                fragment.noContentLayout.setVisibility(View.VISIBLE);

                // Creates the adapter on the first load, or reattaches it if the grid has no
                // adapter.
                if(fragment.adapter == null){
                    fragment.adapter = fragment.new ImageGridAdapter(fragment.getActivity());
                    fragment.gridView.setAdapter(fragment.adapter);
                }else if (fragment.gridView.getAdapter() == null) {
                    fragment.gridView.setAdapter(fragment.adapter);
                }

                // Photo mode rebinds the photo list. Camera mode only refreshes, since the adapter
                // reads dateGroups itself.
                if(fragment.photoMode){
                    fragment.adapter.setItems(fragment.photoItems);
                }else{
                    fragment.adapter.notifyDataSetChanged();
                }
                // Item listeners are registered again once data exists, and the titles then show
                // the loaded counts.
                fragment.gridView.setOnItemClickListener(fragment);
                fragment.gridView.setOnItemLongClickListener(fragment);
                fragment.cameraText.setText(fragment.getString(R.string.image_camera_title, fragment.cameraItems.size()));
                fragment.photoText.setText(fragment.getString(R.string.image_photo_title, fragment.photoItems.size()));
				break;
			default:
				break;
			}
		}
		
	}

    /**
     * Resolves the item as onItemClick does, opens it in an app chooser and logs an analytics
     * event. Returning true consumes the press, so no click follows. Returns false when no item is
     * found at that position.
     */
    @Override
	public boolean onItemLongClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

        if (!isAdded()) {
            return false;
        }

        FileItem item = null;
        if(photoMode) {
            item = (FileItem) this.adapter.getItem(position);
        }else{
            DateGroup dateGroup  = (DateGroup) this.adapter.getItem(position);
            if(dateGroup != null){
                item = dateGroup.item;
            }
        }

		if (item != null) {
			ShareHelper.openFileWithChooser(getActivity(), item.path);
			AnalyticsTracker.getInstance(getActivity()).sendEvent("Long_Press", "Photo", "Null");
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reapplies the column count from resources, which can differ by configuration.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 final int NUM_COLUMNS;
		 if(gridView != null){
             NUM_COLUMNS = getResources().getInteger(R.integer.image_grid_num_columns);
             gridView.setNumColumns(NUM_COLUMNS);
	     }
	}
	
	/**
	 * Serves two shapes of data: in photo mode a flat list set with setItems, and in camera mode
	 * the children of every DateGroup, laid out section by section under sticky headers.
	 */
	public final class ImageGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter{

        private Context context;
        private List<FileItem> items;

        public ImageGridAdapter(final Context context) {
            super();
            this.context = context;
        }

        public void setItems(List<FileItem> items){
            this.items = items;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Camera mode counts child cells only; the sticky-header grid gets headers separately.
            int total = 0;
            if(photoMode){
                if(items != null){
                    total = items.size();
                }
            }else{
                for (DateGroup dateGroup : dateGroups) {
                    total += dateGroup.items.size();
                }
            }

            return total;
        }
        @Override
        public Object getItem(final int position) {
            // Maps a flat position to a group child. Example: with groups of 3 and 2 children,
            // position 4 falls in the second group's range 3 to 5, so it maps to child index 4 - 3
            // = 1. Out-of-range positions return null.
            if(!photoMode) {
                int start = 0;
                int end = 0;
                for (DateGroup dateGroup : dateGroups) {
                    end += dateGroup.items.size();
                    if (position >= start && position < end) {
                        return dateGroup.items.get(position - start);
                    }
                    start = end;
                }
            } else {
                if(items != null && items.size() >0 && position < items.size()) {
                    return items.get(position);
                }
            }
            return null;
        }
        @Override
        public long getItemId(final int position) {
            return position;
        }
        @Override
        public View getView(final int position, final View localView, final ViewGroup parent) {
            FileItem item = null;
            if(photoMode) {
                item = (FileItem) getItem(position);
            }else{
                DateGroup dateGroup  = (DateGroup) getItem(position);
                item = dateGroup.item;
            }
            ItemViewHolder holder = null;
            View view = localView;
            if (view  == null) {
                view = LayoutInflater.from(context).inflate(R.layout.app_image_list_item, parent, false);

                holder = new ItemViewHolder();
                holder.checkbox = (ImageView) view.findViewById(R.id.checkbox);
                holder.image = (ImageView) view.findViewById(R.id.app_image);
                holder.grayOverlay = (ImageView) view.findViewById(R.id.item_seleted_gray);
                holder.background = view.findViewById(R.id.item_bg);
                holder.border = (ImageView)  view.findViewById(R.id.image_border);
                view.setTag(holder);
            }else{
                holder = (ItemViewHolder) view.getTag();
            }

			if(item != null) {
                // The image view's tag holds the URI last requested, so a recycled cell already
                // showing this file is not reloaded.
                if(holder.image.getTag() == null || !holder.image.getTag().equals("file://" + item.path)) {
                    // Requests the image at the cell size, not the file's full size.
                    ImageLoader.getInstance().displayImage("file://" + item.path, new ImageViewAware(holder.image), ImageOptions.createIconOptions(0, 0, 0), new ImageSize(itemWidth, itemHeight), null, null);
                    holder.image.setTag("file://" + item.path);
                }

                // Sizes the cell and each of its layers to the square cell size computed in
                // onActivityCreated.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams)view.getLayoutParams();
                if (params != null ) {
                    params.width = itemWidth;
                    params.height = itemHeight;
                    view.setLayoutParams(params);

                    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                    holder.background.setLayoutParams(itemParams);
                    holder.border.setLayoutParams(itemParams);

                    if(holder.image != null){
                        holder.image.setLayoutParams(itemParams);
                    }
                    if(holder.grayOverlay != null){
                        holder.grayOverlay.setLayoutParams(itemParams);
                    }

                }
                // Applies the selection state, so a recycled cell doesn't keep another file's
                // check mark.
                updateItemCheck(view, item.path);
			}

            return view;
        }
        @Override
        public View getHeaderView(int section, final View convertView,
                      final ViewGroup parent) {
            View view = convertView;
            HeaderViewHolder holder = null;

            // Photo mode has no headers, so no view is returned.
            if(photoMode){
                view = null;
            }else{
                // A section past the end is clamped to the last group. With no groups it becomes
                // -1, and no data is bound.
                if(section >= dateGroups.size()){
                    section = dateGroups.size()-1;
                }
                // A recycled view is reused only if it is a header layout with a date field.
                if (view == null || ((view != null) && view.findViewById(R.id.photo_date) == null)) {
                    view = getLayoutInflater(null).inflate(
                            R.layout.app_image_list_head_item, parent, false);
                    holder = new HeaderViewHolder();
                    holder.countText = (TextView) view.findViewById(R.id.photo_num);
                    holder.dateText = (TextView) view.findViewById(R.id.photo_date);
                    view.setTag(holder);
                } else {
                    holder = (HeaderViewHolder) (view.getTag());
                }

                DateGroup dateGroup = section >= 0 ? dateGroups.get(section) : null;
                if (dateGroup != null) {
                    // The count shows as, for example, (12), beside a relative date.
                    String header = "("+ dateGroup.items.size()+")";
                    holder.countText.setText(String.valueOf(header));
                    holder.dateText.setText(ShareHelper.formatRelativeDate(dateGroup.date));
                }
            }

            return view;
        }
        @Override
        public int getCountForHeader(final int section) {
            if(photoMode) {
                return photoItems.size();
            }else{
                return dateGroups.get(section).items.size();
            }

        }
        @Override
        public int getNumHeaders() {
            if(photoMode) {
                return 0;
            }else {
                return dateGroups.size();
            }

        }
    }

    static final class HeaderViewHolder {
        TextView countText;
        TextView dateText;
    }
    static final class ItemViewHolder {
        ImageView image;
        ImageView checkbox;
        ImageView grayOverlay;
        View background;
        ImageView border;
    }

    /**
     * Plays two roles. A header has a null item and an items list holding its children; a child
     * has an item and an empty list. Both carry the group date.
     */
    public static final class DateGroup{

        public Date date ;
        public FileItem item ;
        public List<DateGroup> items ;
        public DateGroup(final Date date,final FileItem item) {
            super();
            items = new ArrayList<DateGroup>();
            this.date = date;
            this.item = item;
        }
    }

    /**
     * Static, so one list is shared by every instance of the fragment. The adapter reads it in
     * camera mode, and publishLoaded replaces its contents.
     */
    public static List<DateGroup> dateGroups = new ArrayList<DateGroup>();

}
