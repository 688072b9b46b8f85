/*
 * Lists documents, APK packages or archives found through the MediaStore files table, and lets the
 * user toggle rows into a shared file selection. onCreateView inflates the layout and starts a
 * banner ad that stays hidden until a scroll down reveals it. onActivityCreated reads the
 * arguments to pick the document type, then loads a cursor in a background task and wires the
 * click, long-click and scroll listeners once the cursor arrives. queryFiles builds the filter for
 * the chosen type and is reused by the sort menu, which swaps the adapter's cursor and stores the
 * chosen index. Rows read the selection to draw their checkbox, so refresh and onResume redraw
 * them after it changes.
 */
package com.drasara.android.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.FileItem;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.nineoldandroids.animation.Animator;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;

import java.io.File;

public final class DocumentListFragment extends Fragment {
	
	/**
	 * Rebuilt on each sort pick; the first load passes its own newest-added-first order to
	 * queryFiles instead of reading this field.
	 */
	String sortOrder = "date_added DESC";
	/**
	 * Stays -1 until the sort dialog returns, then holds the chosen index.
	 */
	int sortChoice = -1;
	/**
	 * Passed to SortOrderDialog; onActivityCreated sets it to 6, 9 or 10 by type when arguments
	 * exist, so 7 remains only when there are none.
	 */
	int sortDialogType = 7;
	/**
	 * Key in the "sort" preferences under which the chosen index is saved; each type sets its own
	 * key, so each list keeps a separate choice.
	 */
	String sortPrefKey = "SORTBY_DOC";
	
	/**
	 * First visible position at the previous scroll-state change, compared with the current one to
	 * tell scroll direction.
	 */
	int lastScrollPosition;
	View noContentLayout;
	ProgressBar progressBar;
	/**
	 * Top margin in pixels given only to the first row; read from a dimension in
	 * onActivityCreated.
	 */
	private int listPadding = 0;
	ListView listView;
	DocumentAdapter adapter;
	private int mode = 0;
	
	/**
	 * 0 -- documents
	 * 1 -- apk 
	 * 2 -- archive
	 */
	private int docType;
	
	private TextView noContentText;
	private ImageView noContentIcon;
	
	private RelativeLayout filePathLayout;
	private RelativeLayout fileNoContentLayout;
	
	/**
	 * Null when no placement id is configured; onDestroyView checks for that.
	 */
	AdView adView;
	LinearLayout adLayout;
    
    /**
     * Sets up the views with document wording by default; onActivityCreated replaces the hint text
     * once the type is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.app_select_file_fragment_layout, container, false);

		listView = (ListView) v.findViewById(R.id.select_file_lv);
		filePathLayout = (RelativeLayout) v.findViewById(R.id.file_path_layout);
		// The path bar is not used by this flat list and stays hidden.
		filePathLayout.setVisibility(View.GONE);
		
		fileNoContentLayout = (RelativeLayout) v.findViewById(R.id.file_no_content_layout);
		noContentLayout = v.findViewById(R.id.no_content_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.pg);
		noContentIcon = (ImageView) v.findViewById(R.id.file_no_content_icon);
		noContentText = (TextView) v.findViewById(R.id.file_no_content_tv);
		noContentIcon.setImageResource(R.drawable.no_audio_icon);
		noContentText.setText(R.string.no_doc_hint);
		// ListView shows this layout while it has no adapter or the adapter is empty, so it also
		// appears when loading fails.
		listView.setEmptyView(fileNoContentLayout);
		
		adLayout = (LinearLayout) v.findViewById(R.id.ad_layout);
		String adPlacementId = AdConfig.getPlacementId(getActivity());
		
		// A banner is built only for a non-empty placement id; it loads while its container stays
		// hidden until the user scrolls down.
		if(!TextUtils.isEmpty(adPlacementId)){
			adView = new AdView(getActivity(), adPlacementId, AdSize.BANNER_HEIGHT_50);
			adLayout.setVisibility(View.GONE);
			adLayout.addView(adView);
			
			/**
			 * Load ad in background.
			 */
			adView.loadAd();
		}
        return v;
    }

	/**
	 * Resolves docType from the arguments: an explicit "doc_type" wins, and only when it is 0 or
	 * absent does "type" 8 map to archive (2) and 9 to APK (1). Example: arguments with type 9 and
	 * no doc_type give docType 1, the APK hint, dialog type 9 and key SORTBY_DOC_APK. It then
	 * starts the background load and picks up the selection from the activity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		docType = 0;
		Bundle bundle = getArguments();
		if(bundle != null){
			mode = bundle.getInt("mode", 0);
			
			docType = bundle.getInt("doc_type");
			
			if(docType == 0){
				if (8 == bundle.getInt("type")) {
					docType = 2;
				}
				
				if (9 == bundle.getInt("type")) {
					docType = 1;
				}
			}
			
			// Any value other than 1 or 2 gets the document wording and dialog 6, but queryFiles
			// builds no filter for unknown values, so such a list stays empty.
			switch(docType){
			case 1: //apk
				noContentText.setText(R.string.no_apk_hint);
				sortDialogType = 9;
				sortPrefKey = "SORTBY_DOC_APK";
				break;
			case 2: // archive
				noContentText.setText(R.string.no_archive_hint);
				sortDialogType = 10;
				sortPrefKey = "SORTBY_DOC_ARCHIVE";
				break;
			default: // doc
				noContentText.setText(R.string.no_doc_hint);
				sortDialogType = 6;
				sortPrefKey = "SORTBY_DOC";
				getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);

				break;
			}
			
		}
		
		// getResources and getActivity below need the fragment to be attached.
		if (isAdded()) {
	    	listPadding = getResources().getDimensionPixelSize(R.dimen.apk_grid_padding);

			getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);

			try {
				BackgroundTask task = new BackgroundTask() {
					// Any exception from the query becomes null, which onPostExecute treats as
					// nothing to show.
					private Cursor loadCursor() {
						Cursor cursor = null;
						try {
							cursor = queryFiles("date_added DESC");
						} catch (Exception e) {
						}
						return cursor;
					}

					@Override
					protected void onPreExecute() {
						// The spinner replaces noContentLayout during the load; the list's own
						// empty view is a separate layout.
						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					protected Object doInBackground(Object[] params) {
						return loadCursor();
					}

					@Override
					protected void onPostExecute(Object object) {
						Cursor cursor = (Cursor) object;
						
						try {
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							// With a null cursor no adapter or listeners are installed, so the
							// list keeps showing its empty view.
							if (cursor != null) {
								adapter = new DocumentAdapter(getActivity(), cursor);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// Clicks do nothing when detached or when the activity
										// supplies no selection.
										if (!isAdded() || selectListener == null) return;
										
										DocumentAdapter adapter = (DocumentAdapter) listView.getAdapter();
										Cursor cursor = (Cursor) adapter.getItem(position);
										
										// The Media constants name the same columns as the files
										// table, and the query projects every column, so these
										// lookups resolve.
										final String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
										// doc
										FileItem file = new FileItem();
										file.title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
										File mediaFile = new File(path);
										// MediaStore rows can outlive their files; a missing file
										// falls back to the stored display name.
										if (mediaFile.exists()) {
											file.name = mediaFile.getName();
										} else {
											file.name = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
										}
										// Every row gets type 0, including APKs and archives.
										file.type = 0;
										file.path = path;
										file.size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
										
										// After the selection changes, redrawing makes bindView
										// re-read contains() for each visible checkbox.
										selectListener.toggle(file);
										adapter.notifyDataSetChanged();
									}
								});
								
								// Long press opens the file instead of selecting it; returning
								// true consumes the gesture so the click listener does not also
								// toggle the row.
								listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
									@Override
									public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
											long id) {
										if (!isAdded()) return false;
										
										DocumentAdapter adapter = (DocumentAdapter) listView.getAdapter();
										if(adapter == null) return true;
										Cursor cursor = (Cursor) adapter.getItem(position);
										String path = null;
										if(cursor != null){
											path = cursor.getString(cursor.getColumnIndex(Media.DATA));
										}else{
											return true;
										}
										// Check existence of file
										File file = new File(path);
										// The index can list files that no longer exist, so the
										// file is checked before opening it.
										if (file.exists()) {
											ShareHelper.openFileWithChooser(getActivity(), file.getAbsolutePath());
											AnalyticsTracker.getInstance(getActivity()).sendEvent("Long_Press", "Docs", "Null");
										} else {
											Toast.makeText(getActivity(), "file not exist", Toast.LENGTH_SHORT).show();
										}
										return true;
									}
								});
								
								// Direction is judged only when the scroll state changes, not on
								// each onScroll. Example: last position 0, a fling leaves item 12
								// first, 12 > 0, so the ad bounces in; scrolling back to 3 hides
								// it; equal positions change nothing.
								listView.setOnScrollListener(new AbsListView.OnScrollListener() {
									@Override
									public void onScrollStateChanged(AbsListView absListView, int scrollState) {
										final int currentFirstVisibleItem = absListView.getFirstVisiblePosition();
										
										if (currentFirstVisibleItem > lastScrollPosition) {
											// Scroll down
											if(adLayout != null && adLayout.getVisibility() != View.VISIBLE){
												YoYo.AnimationComposer anim = YoYo.with(Techniques.BounceInUp);
												anim.duration(600L);
												anim.interpolate(new AccelerateDecelerateInterpolator());
												anim.withListener(new Animator.AnimatorListener() {
													@Override
													public void onAnimationStart(Animator animator) {
														// Made visible at the start so the bounce itself is
														// seen.
														adLayout.setVisibility(View.VISIBLE);
													}
													@Override
													public void onAnimationEnd(Animator animator) { }
													@Override
													public void onAnimationCancel(Animator animator) { }
													@Override
													public void onAnimationRepeat(Animator animator) { }
												})
												.playOn(adLayout);
											}
										} else if (currentFirstVisibleItem < lastScrollPosition) {
											// Scroll up
											if(adLayout != null && adLayout.getVisibility() != View.GONE){
												adLayout.setVisibility(View.GONE);
											}
										}
										lastScrollPosition = currentFirstVisibleItem;
									}

									@Override
									public void onScroll(AbsListView absListView, int firstVisibleItem,
											int visibleItemCount, int totalItemCount) {
									}
								});
							}
						} catch (Exception e) {
						}
					}
				};
				task.execute(new Void[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Read at click and bind time; if the activity is not a SelectionListener it stays null,
		// clicks are ignored and checkboxes keep the image they already have.
		if(getActivity() instanceof FileSelection.SelectionListener) {
			selectListener = ((FileSelection.SelectionListener)getActivity()).getSelection();
		}
	}
	
	FileSelection selectListener;
	
	/**
	 * Redraws rows so checkboxes match selection changes made while the fragment was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(adView != null){
			adView.destroy();
		}
		
		// The list's cursor and its observers are released with the view.
		if(adapter != null){
			adapter.changeCursor(null);
			// Clearing the field makes onResume, refresh and the sort menu skip the adapter until
			// a new load installs one.
			adapter = null;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.menu_select_file, menu);
	}
	
	/**
	 * Maps the dialog index to an ORDER BY clause. Example: index 3 gives "_size DESC"; the list
	 * is requeried, the adapter takes the new cursor and 3 is saved under sortPrefKey. Indexes
	 * outside 0 to 5 keep date_added DESC.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_sort:
			new SortOrderDialog(getActivity(), sortDialogType, new SortOrderDialog.OnSortSelectedListener() {
				@Override
				public void onSelected(int selectedMenu) {
					try {
						// Sorting does nothing until the first load has installed an adapter.
						if (adapter != null) {
							sortOrder = Media.DATE_ADDED + " DESC";
		
							switch (selectedMenu) {
							case 0:
								sortOrder = Media.TITLE + " ASC";
								break;
							case 1:
								sortOrder = Media.TITLE + " DESC";
								break;
							case 2:
								sortOrder = Media.SIZE + " ASC";
								break;
							case 3:
								sortOrder = Media.SIZE + " DESC";
								break;
							case 4:
								sortOrder = Media.DATE_ADDED + " ASC";
								break;
							case 5:
								sortOrder = Media.DATE_ADDED + " DESC";
								break;
							}
		
							Cursor cursor = queryFiles(sortOrder);
							// changeCursor closes the previous cursor; a null result from
							// queryFiles empties the list.
							adapter.changeCursor(cursor);
							adapter.notifyDataSetChanged();
		
							SharedPreferences settings = getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt(sortPrefKey, selectedMenu);
							// commit writes the choice synchronously on the calling thread.
							editor.commit();
							
							sortChoice = selectedMenu;
						}
					} catch (Exception ex) {
					}
				}
			}).show();
			break;
		}
		// The super result is returned even when the sort item was handled here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns null if the fragment is not added, the document type is unknown
	 * or the query fails.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Cursor queryFiles(String sortOrder) {
		// Each type filters out paths containing a segment that starts with a dot. Documents also
		// need a size above zero and a listed or epub/umd-like MIME type. APKs match the APK MIME
		// type or a name or path ending in .apk; archives match the zip MIME type or a .zip or
		// .rar ending, with a size above zero.
		if (!isAdded()) return null;
		
		Cursor cursor = null;
		try {
			Uri uri = MediaStore.Files.getContentUri("external");
			String selection = null;
			String[] selectionArgs = null;
			
			switch(docType){
			case 0 : //doc
				selection = MediaStore.Files.FileColumns.SIZE + ">0 AND "
						+ MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%'"
						+ " AND (" 
						+ MediaStore.Files.FileColumns.MIME_TYPE + " = 'text/plain'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'text/rtf'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/pdf'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " like '%epub%'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " like '%umd%'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/msword'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.ms-excel'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.ms-powerpoint'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'text/xml'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'text/html'"
						+ " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/java-archive'"
						+ ")";
				break;
			case 1 : //apk				
				selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
						+ " " + " OR " + MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.apk'"
						+ " OR "+ MediaStore.Files.FileColumns.DATA + " like '%.apk'"
						+ ")"
						+ " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%'";
				
				// The single ? takes the MIME type mapped from the extension; the LIKE clauses
				// still catch files indexed under another type.
				selectionArgs = new String[] {
						MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
				};
				break;
			case 2 : //archive
				selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
						+ "" + " OR " + MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.zip'"
						+ " OR "+ MediaStore.Files.FileColumns.DATA + " like '%.zip'"
						+ " OR " + MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.rar'"
						+ " OR "+ MediaStore.Files.FileColumns.DATA + " like '%.rar'"
						+ " )"
						+ " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%'" 
						+ " AND " + MediaStore.Files.FileColumns.SIZE + " >0";
				
				selectionArgs = new String[] {
						MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip")
				};
				break;
			default : 
				break;
			}

			if(selection != null){
				// A null projection returns every column, which bindView and the click handlers
				// read by name.
				cursor = getActivity().getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
			}
		} catch (Exception e) {
		}
		return cursor;
	}
	
	/**
	 * Binds each row's title, formatted size, artist column, path-based icon and checkbox state;
	 * autoRequery is true, so the adapter watches the cursor for content changes.
	 */
	final class DocumentAdapter extends CursorAdapter {
        public DocumentAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
        }
        
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.receive_file_item, parent, false);
            
            final DocumentViewHolder holder = new DocumentViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.artistView = (TextView) view.findViewById(R.id.artist);
            holder.checkboxView = (ImageView) view.findViewById(R.id.checkbox);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.audio_item_layout); //linearlayout
            holder.shadowBorder = view.findViewById(R.id.shadow_border); //shadowlayout
            view.setTag(holder);            
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        	// The cursor position is kept so only the first row gets the extra top margin.
        	final int position = cursor.getPosition();
        	DocumentViewHolder holder = (DocumentViewHolder) view.getTag();
        	holder.nameView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        	holder.sizeView.setText(ShareHelper.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))));
        	holder.artistView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        	final String audioPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        	
			// Check is selected
			if(selectListener != null) {
				if(selectListener.contains(audioPath)) {
					holder.checkboxView.setImageResource(R.drawable.checkbox_selected);
				} else {
					holder.checkboxView.setImageResource(R.drawable.checkbox_normal);
				}
			}
        	
        	holder.shadowBorder.setVisibility(View.GONE);
        	holder.iconView.setBackgroundResource(0);
        	FileUtils.displayFileIcon(getActivity(), audioPath, holder.iconView);
			
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
	        // Views are recycled, so both branches are needed: with listPadding 24 px, row 0 gets
	        // topMargin 24, and a view reused from row 0 at row 5 is reset to 0.
	        if(position == 0 && params.topMargin != listPadding){
	        	params.topMargin = listPadding;
	        }else if(position != 0 && params.topMargin != 0){
	        	params.topMargin = 0;
	        }
	        holder.itemLayout.setLayoutParams(params);

        }
    }

    /**
     * Caches a row's child views in its tag so bindView skips findViewById on each bind.
     */
    static final class DocumentViewHolder {
    	TextView nameView;
    	TextView sizeView;
    	TextView artistView;
		ImageView checkboxView;
		ImageView iconView;
		LinearLayout itemLayout;
		View shadowBorder;
    }

	/**
	 * Redraws the rows, so their checkboxes follow the picker's shared selection.
	 */
	public void refresh() {
		// Does nothing before the first load completes or after the view is destroyed.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
