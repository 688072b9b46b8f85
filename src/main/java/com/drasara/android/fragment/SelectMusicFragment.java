/*
 * Presents the device's audio as a picker with four tabs (songs, artists, albums and folders) in
 * one animated expandable list, where the adapter's mode picks the data set shown. onCreateView
 * binds the views, takes the shared FileSelection from the host activity and starts an optional
 * banner ad. onActivityCreated restores the last tab and starts a load; when it completes, the
 * load fills the tab counts, installs the adapter and only then attaches the click, long-press and
 * scroll listeners. Loaded data lives in static lists that later loads reuse unless forced. Row
 * and group checkboxes read and change the shared selection, keyed by file path.
 */
package com.drasara.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.Analytics;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.android.media.AlbumQuery;
import com.drasara.android.media.SongQuery;
import com.drasara.bean.FileItem;
import com.drasara.bean.Song;
import com.drasara.bean.FolderItem;
import com.drasara.bean.FolderSummary;
import com.drasara.bean.StorageGroup;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldavia.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public final class SelectMusicFragment extends Fragment implements View.OnClickListener {
	private static final String TAG_TAB_POSITION = "TAB_POSITION";

	/**
	 * Static, so these lists are shared by every instance and outlive the fragment. loadMediaData
	 * refills a list only when it is empty or a reload is forced, and reloadData(true) clears all
	 * four first.
	 */
	private static List<Song> songs = new ArrayList<Song>();
    private static List<FolderSummary> artists = new ArrayList<FolderSummary>();
    private static List<FolderItem> albums = new ArrayList<FolderItem>();
    private static List<StorageGroup> folders = new ArrayList<StorageGroup>();

	AnimatedExpandableListView listView;

	/**
	 * Created by the first finished load and reused after that. It is null until then, which is
	 * why selectTab and refresh check it.
	 */
	MusicAdapter adapter;
	private TextView titleSongs;
	private TextView titleArtists;
	private TextView titleAlbums;
	private TextView titleFolders;
	private View tabSongs;
	private View tabArtists;
	private View tabAlbums;
	private View tabFolders;
    /**
     * Package-visible, like listView, adapter, adLayout and selectionManager, so the listener
     * classes in this package can reach it.
     */
    View tabsLayout;

    private View noContentLayout;
    private RelativeLayout fileNoContentLayout;
    private ProgressBar progressBar;
    private ImageView noContentIcon;
    private TextView noContentText;
    LinearLayout adLayout;
    
    /**
     * Tab restored from saved state, or -1 when there is none. It is applied after the load
     * because selectTab needs the adapter.
     */
    private int selectedTab = -1;
    /**
     * Stays null when the host activity is not a FileSelection.SelectionListener.
     */
    FileSelection selectionManager;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	Activity activity = getActivity();
    	if(activity instanceof FileSelection.SelectionListener){
    		selectionManager = ((FileSelection.SelectionListener)activity).getSelection();
    	}
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_select_music,
				container, false);

		listView = (AnimatedExpandableListView) v.findViewById(R.id.listview);
        tabsLayout = v.findViewById(R.id.tabs_layout);
		tabSongs = v.findViewById(R.id.tab_item_songs);
		tabArtists = v.findViewById(R.id.tab_item_artists);
		tabAlbums = v.findViewById(R.id.tab_item_albums);
		tabFolders = v.findViewById(R.id.tab_item_folders);
		titleSongs = (TextView)v.findViewById(R.id.title_songs);
		titleArtists = (TextView)v.findViewById(R.id.title_artists);
		titleAlbums = (TextView)v.findViewById(R.id.title_albums);
		titleFolders = (TextView)v.findViewById(R.id.title_folders);

		tabSongs.setOnClickListener(this);
		tabArtists.setOnClickListener(this);
		tabAlbums.setOnClickListener(this);
		tabFolders.setOnClickListener(this);
		// The songs tab starts highlighted, matching the adapter's initial mode 0.
		tabSongs.setSelected(true);
		
		fileNoContentLayout = (RelativeLayout) v.findViewById(R.id.file_no_content_layout);
		noContentLayout = v.findViewById(R.id.no_content_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.pg);
		noContentIcon = (ImageView) v.findViewById(R.id.file_no_content_icon);
		noContentText = (TextView) v.findViewById(R.id.file_no_content_tv);
		noContentIcon.setImageResource(R.drawable.no_audio_icon);
		noContentText.setText(R.string.no_music_hint);
		// The no-content layout stands in for the list whenever the adapter reports no rows.
		listView.setEmptyView(fileNoContentLayout);
		
		adLayout = (LinearLayout) v.findViewById(R.id.ad_layout);

		// The banner is built only when a placement id is configured. Its container starts hidden,
		// and ScrollListener reveals it on a downward scroll.
		final String placementId = AdConfig.getPlacementId(getActivity());
		if (!TextUtils.isEmpty(placementId) ){
			adView = new AdView(getActivity(), placementId, AdSize.BANNER_HEIGHT_50);
			adLayout.setVisibility(View.GONE);
			adLayout.addView(adView);
			adView.loadAd();
		}
		
    	Analytics.logPageView(getActivity(), "Music", null);
		return v;
	}
            
    /**
     * Set only when a placement id exists.
     */
    private AdView adView;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	setHasOptionsMenu(true);
		getArguments();

		// A fresh start leaves selectedTab at -1, so the adapter stays on songs.
		if (savedInstanceState != null) {
        	selectedTab = savedInstanceState.getInt(TAG_TAB_POSITION, -1);
        }
        
        // Not forced, so lists still filled by an earlier load are reused.
        reloadData(false);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Asks a load that may still be pending to cancel when the fragment is destroyed.
    	if(loadTask != null) loadTask.cancel();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_select_file, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_sort:
                // Opens the sort chooser. The chosen value is stored, then a forced reload
                // requeries every list with it.
                new SortOrderDialog(getActivity(), 4, new SortOrderDialog.OnSortSelectedListener() {
                    @Override
                    public void onSelected(int s) {
                    	saveSortBySettings(s);
                    	reloadData(true);
                    }
                }).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void saveSortBySettings(int val) {
    	SharedPreferences p = getActivity().getSharedPreferences("sort", Context.MODE_PRIVATE);
    	// loadMediaData reads this key back. Values 0 to 5 choose an order, and any other value
    	// falls back to newest first.
    	p.edit().putInt("SORTBY_AUDIO", val).apply();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        (outState == null ? new Bundle() : outState).putInt(TAG_TAB_POSITION, adapter == null? 0 : adapter.mode);
    }
    
    /**
     * With force, all four static lists are cleared and the now empty list is redrawn, so
     * loadMediaData requeries each one. Without force, only empty lists are queried. The task is
     * kept in loadTask so onDestroy can cancel it.
     */
    final void reloadData(boolean force) {
		if (force) {
			songs.clear();
		    artists.clear();
		    albums.clear();
		    folders.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
    	
    	loadTask = new LoadMusicTask();
    	loadTask.execute(new Boolean[]{force});
    }
    
    private LoadMusicTask loadTask;
    
    /**
     * Load steps in order: onPreExecute shows the progress bar and zeroes the tab counts,
     * doInBackground fills the static lists, and onPostExecute updates the screen.
     */
    private final class LoadMusicTask extends BackgroundTask {
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
	    	// getActivity() returns null once the fragment is detached, so a result arriving later
	    	// stays only in the static lists.
	    	if (isAdded()) {
	    		progressBar.setVisibility(View.GONE);
	    		noContentLayout.setVisibility(View.VISIBLE);
	    		
	    		titleSongs.setText(String.valueOf(songs == null? 0 : songs.size()));
	    		titleArtists.setText(String.valueOf(artists == null? 0 : artists.size()));
	    		titleAlbums.setText(String.valueOf(albums == null? 0 : albums.size()));
	    		titleFolders.setText(String.valueOf(folders == null? 0 : folders.size()));
	        
	        // Checked by count, so repeated loads add the empty header only once.
	        if (listView.getHeaderViewsCount() == 0) {
	            final LayoutInflater inflater = getLayoutInflater(null);
	            View footerView = inflater.inflate(R.layout.listview_header_empty, null);
	            footerView.setOnClickListener(null);
	            listView.addHeaderView(footerView);
	        }

	        // Reused across reloads, so its mode, the current tab, carries over.
	        if (adapter == null) {
	            adapter = new MusicAdapter(getActivity());
	        }
			listView.setAdapter(adapter);

	        if (selectedTab >= 0) {
	            selectTab(selectedTab);
	        }
	        
			// Listeners are attached only here, after the data and adapter exist. Each reload
			// replaces them with new instances that share this fragment's state.
			listView.setOnGroupClickListener(new GroupClickListener(SelectMusicFragment.this));
			listView.setOnChildClickListener(new ChildClickListener(SelectMusicFragment.this));
			listView.setOnItemLongClickListener(new ItemLongClickListener(SelectMusicFragment.this));
			// In mode 0, group 0 is the whole song list, so expanding it shows all songs.
			listView.expandGroupWithAnimation(0);
			listView.smoothScrollToPosition(0);
			listView.setOnScrollListener(new ScrollListener(SelectMusicFragment.this));
	    	}
	    	
		}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    	if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
	    	if (noContentLayout != null) noContentLayout.setVisibility(View.GONE);
	    	if (titleSongs != null) titleSongs.setText("0");
	    	if (titleArtists != null) titleArtists.setText("0");
	    	if (titleAlbums != null) titleAlbums.setText("0");
	    	if (titleFolders != null) titleFolders.setText("0");
	    }
		
		@Override
		protected Object doInBackground(Object[] params) {
			if (isAdded()) {
				// params[0] is the force flag passed by reloadData; missing params mean no force.
				Boolean b = params != null? ((Boolean[])params)[0] : false;
				loadMediaData(getActivity(), b);
			}
			return null;
		}
    	
    }

	/**
	 * Fills the static lists from the media store using the stored sort choice. Each list is
	 * queried only when it is empty or force is true, so calls after the first are cheap. Songs
	 * and folders come from one query, artists from an artist query plus one song query per
	 * artist, and albums from AlbumQuery with the raw sort value.
	 */
	@SuppressWarnings("unchecked")
	public static void loadMediaData(Context context, boolean force) {
		SharedPreferences p = context.getSharedPreferences("sort", Context.MODE_PRIVATE);
		int sortType = p.getInt("SORTBY_AUDIO", -1);
		String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
		
		// Mapping of the stored value: 0 and 1 sort by title ascending and descending, 2 and 3 by
		// size, 4 and 5 by date added. The default -1, or any other value, keeps date added
		// descending. Example: 3 gives SIZE + " DESC".
		switch(sortType) {
			case 0:
				sortOrder = MediaStore.Images.Media.TITLE + " ASC";
				break;
				
			case 1:
				sortOrder = MediaStore.Images.Media.TITLE + " DESC";
				break;

			case 2:
				sortOrder = MediaStore.Images.Media.SIZE + " ASC";
				break;

			case 3:
				sortOrder = MediaStore.Images.Media.SIZE + " DESC";
				break;
				
			case 4:
				sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC";
				break;

			case 5:
				sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
				break;
		}

		if (songs.size() == 0 || force)  {
			Pair<ArrayList<Song>, ArrayList<StorageGroup>> result = SongQuery.querySongs(context, sortOrder);
			if (result.first != null) songs = (List<Song>) result.first;
			// Folders come from the same query as songs but are replaced only if they are also
			// empty or the load is forced.
			if (folders.size() == 0 || force) {
				if (result.second != null) folders = (List<StorageGroup>) result.second;
			}
		}

		if (artists.size() == 0 || force) {
			// Artists follow only the title choices: 0 sorts by artist ascending, 1 descending,
			// and every other value falls back to ascending below.
			String order = null;
			if(sortType == 0) order = MediaStore.Audio.Artists.ARTIST;
			else if(sortType == 1) order = "artist DESC ";

			Cursor cursor = null;

			if (context != null) {
				if (TextUtils.isEmpty(order)) {
					order = MediaStore.Audio.Artists.ARTIST;
				}

				cursor = context.getContentResolver().query(
						MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
						new String[] {
								/* 0 */
								MediaStore.Audio.Artists._ID,
								/* 1 */
								MediaStore.Audio.Artists.ARTIST,
								/* 2 */
								MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
								/* 3 */
								MediaStore.Audio.Artists.NUMBER_OF_TRACKS }, null,
						null, order);

			}

			List<FolderSummary> artistList = new ArrayList<FolderSummary>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FolderSummary a = new FolderSummary(cursor.getLong(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getInt(3));

					// One extra query per artist: music rows with a non-empty title and this
					// artist's id, ordered by title.
					a.songs = SongQuery.readSongs(null,
							context.getContentResolver().query(
									MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									SongQuery.PROJECTION,
									"is_music=1 AND title != '' AND "
											+ MediaStore.Audio.Media.ARTIST_ID + "="
											+ a.id, null,
									MediaStore.Audio.Media.TITLE), null);
					artistList.add(a);
				} while (cursor != null && cursor.moveToNext());
			}

			if (cursor != null) cursor.close();
			// The new list replaces the old one only once every artist row has been read.
			artists = artistList;
		}

		if (albums.size() == 0 || force) {
			// AlbumQuery receives the raw sort value, not the order string built above.
			albums = AlbumQuery.queryAlbums(context, sortType);
		}
	}
    
    @Override
    public void onClick(View v) {
    	// Unknown ids fall back to tab 0.
    	int position = 0;
    	int id = v.getId();
    	if (id == R.id.tab_item_songs) {
    		position = 0;
    	} else if (id == R.id.tab_item_artists) {
    		position = 1;
    	} else if (id == R.id.tab_item_albums) {
    		position = 2;
    	} else if (id == R.id.tab_item_folders) {
    		position = 3;
    	}
    	selectTab(position);
    }
    
    /**
     * Does nothing before the first load creates the adapter, which is why the saved tab is
     * reapplied in onPostExecute. Song mode has a single group, so that group is expanded again
     * whenever tab 0 is chosen.
     */
    private void selectTab(int position) {
    	if (adapter != null) {
    		adapter.mode = position;
    		if (position == 0) listView.expandGroupWithAnimation(0);
    		adapter.notifyDataSetChanged();
	    	tabSongs.setSelected(position == 0);
    		tabArtists.setSelected(position == 1);
    		tabAlbums.setSelected(position == 2);
    		tabFolders.setSelected(position == 3);
    	} 
	}
    
    /**
     * Converts a song into a selection entry. md5 holds the file path, which is the same key the
     * checkboxes look up with selectionManager.contains(song.path). So a given song always maps to
     * the same entry.
     */
    static FileItem toFileItem(Song c){
    	FileItem fileItem = new FileItem();
		fileItem.name = c.title;
		fileItem.mimeType = c.displayName;
		fileItem.type = 3;
		fileItem.md5 = c.path;
		fileItem.path = c.path;
		fileItem.size = c.size;
		return fileItem;
    }
    
    /**
     * Modes match the tab positions from onClick: 0 shows one group holding every song, 1 shows
     * one group per artist, 2 one per album and 3 one per folder, with each group's songs as its
     * children. mode is read on every call, so after changing it notifyDataSetChanged must run, as
     * selectTab does.
     */
    final class MusicAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    	private LayoutInflater inflater;
    	
    	int mode = 0;
    	
    	public MusicAdapter(Context context) {
    		inflater = LayoutInflater.from(context);
    	}
    	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object o = null;
			switch(mode){
				case 0: 
					if(childPosition < songs.size()) {
						o = songs.get(childPosition);
						break;
					}
					
				case 1:
					if(groupPosition < artists.size()){
						FolderSummary artist = artists.get(groupPosition);
						if(childPosition < artist.songs.size()) {
							o = artist.songs.get(childPosition);
							break;
						}
					}
					
				case 2:
					if(groupPosition < albums.size()){
						FolderItem album = albums.get(groupPosition);
						if(childPosition < album.songs.size()) {
							o = album.songs.get(childPosition);
							break;
						}
					}
					
				case 3:
					if(groupPosition < folders.size()){
						StorageGroup sg = folders.get(groupPosition);
						if(childPosition < sg.items.size()) {
							o = sg.items.get(childPosition);
							break;
						}
					}
					
				default:
					// Returns the song at childPosition when it is in range, and null otherwise.
					o = childPosition >= 0 && childPosition < songs.size() ? songs.get(childPosition) : null;
			}
			
			return o;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				View view, ViewGroup paramViewGroup) {
        	// May be null when the indexes are out of range; the row is then returned without
        	// being rebound.
        	Song song = (Song) getChild(groupPosition, childPosition);
        	ChildViewHolder holder;
        	
            // Recycled rows carry their ChildViewHolder as tag; new rows are inflated once and
            // tagged.
            if (view == null) {
            	holder = new ChildViewHolder();
                view = inflater.inflate(R.layout.select_music_list_item, paramViewGroup, false);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.size = (TextView) view.findViewById(R.id.size);
                holder.artist = (TextView) view.findViewById(R.id.artist);
                holder.checkbox = (ImageView) view.findViewById(R.id.checkbox);
                holder.more = (ImageView) view.findViewById(R.id.more);
                holder.outsideCheckboxLayout = (LinearLayout) view.findViewById(R.id.app_outside_checkbox);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.audioItemLayout = (LinearLayout) view.findViewById(R.id.audio_item_layout);
                view.setTag(holder);
            } else {
            	holder = (ChildViewHolder) view.getTag();
            }
            
            if (song != null) {
            	holder.name.setText(song.title);
                holder.artist.setText(song.artist);
                holder.size.setText(ShareHelper.formatFileSize(song.size));
                Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"), "" + song.albumId);
				ImageLoader.getInstance().displayImage(uri.toString(), holder.icon,
                        ImageOptions.createIconOptions(R.drawable.audio_icon, R.drawable.audio_icon, R.drawable.audio_icon));
                holder.more.setVisibility(View.GONE);
                
                holder.checkbox.setVisibility(View.VISIBLE);
                // Ticked only when a selection manager exists and holds this song's path.
                if(holder.outsideCheckboxLayout != null && (selectionManager!=null && selectionManager.contains(song.path))){
                	holder.checkbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                	holder.checkbox.setImageResource(R.drawable.checkbox_normal);
                }
                holder.outsideCheckboxLayout.setBackgroundResource(R.drawable
                        .main_list_item_white_card_bg_light);
                
                final Song clickedSong = song;
                // The checkbox area toggles this song in the shared selection. clickedSong is
                // final, so the listener keeps the song bound at this draw.
                holder.outsideCheckboxLayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	selectionManager.toggle(toFileItem(clickedSong));
                    }
                });
                
                // Stored so ItemLongClickListener can find the song from the row's tag.
                holder.song = song;
            }
        	return view;
		}

		/**
		 * Counts mirror getChild: every song in mode 0, otherwise the size of the group's list,
		 * and 0 when nothing matches.
		 */
		@Override
		public int getRealChildrenCount(int groupPosition) {
			switch(mode){
				case 0: return songs.size();
					
				case 1:
					if(groupPosition < artists.size())
						return artists.get(groupPosition).songs.size();
					
				case 2:
					if(groupPosition < albums.size())
						return albums.get(groupPosition).songs.size();
					
				case 3:
					if(groupPosition < folders.size())
						return folders.get(groupPosition).items.size();
			}
			
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Mode 0 returns the whole song list as its single group.
			switch(mode){
				case 0:
					return songs;
				case 1:
					if(groupPosition < artists.size())
						return artists.get(groupPosition);
					
				case 2:
					if(groupPosition < albums.size())
						return albums.get(groupPosition);
					
				case 3:
					if(groupPosition < folders.size())
						return folders.get(groupPosition);
			}
			return songs;
		}

		@Override
		public int getGroupCount() {
			// The starting count of 1 is kept only for a mode outside 0 to 3. Mode 0 has one group
			// when there is any song and none otherwise.
			int count = 1;
			switch(mode){
				case 0: count = (songs.size() > 0? 1 : 0);
						break;
				case 1: count = artists.size();
						break;
				case 2: count = albums.size();
						break;
				case 3: count = folders.size();
						break;
			}
			return count;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean expanded, View convertView,
				ViewGroup parent) {
			GroupViewHolder holder = null;
			final Object o = getGroup(groupPosition);
			
            if (convertView == null) {
            	holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.select_music_list_group, parent, false);
                holder.titleGroup = convertView.findViewById(R.id.title_group);
                holder.divider1 = convertView.findViewById(R.id.divider1);
                holder.divider2 = convertView.findViewById(R.id.divider2);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.checkboxLayout = (View) convertView.findViewById(R.id.checkbox_layout);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            	convertView.setTag(holder);
            } else {
            	holder = (GroupViewHolder) convertView.getTag();
            }
            
            // The song mode's single group cannot be collapsed by a tap, so it shows no arrow.
            holder.arrow.setVisibility(mode == 0? View.GONE : View.VISIBLE);
            holder.arrow.setImageResource(expanded?
                    R.drawable.ic_arrow_down : R.drawable.ic_arrow_right);
            
            final List<Song> items;
            switch(mode){
	            case 0:
	                holder.title.setText(getString(R.string.all));
	                items = songs;
	                break;
	                
	            case 1:
	                FolderSummary s = (FolderSummary) o;
	                holder.title.setText(s.name);
	                items = s.songs;
	                break;
	                
	            case 2:
	                FolderItem item = (FolderItem) o;
	                holder.title.setText(item.title);
	                items = item.songs;
	                break;
	                
	            case 3:
	                StorageGroup sg = (StorageGroup) o;
	                holder.title.setText(sg.name);
	                items = sg.items;
	                break;
	                
	            default: items = null;
            }
            
            // The group is shown ticked only when none of its songs is missing from the selection.
            boolean checked = false;
            if(items != null){
	            checked = true;
	            for(Song i : items){
	            	if(selectionManager!=null && !selectionManager.contains(i.path)){
	            		checked = false;
	            		break;
	            	}
	            }
            }

            holder.checkboxLayout.setVisibility(View.VISIBLE);
            holder.checkbox.setImageResource(checked? R.drawable.checkbox_selected : R.drawable.checkbox_normal);

			// The click acts on the state shown when the row was bound. A ticked group removes
			// each of its songs that is present, firing onItemRemoved per removal. Otherwise every
			// song is put, replacing any entry with the same path, and onItemAdded fires per song.
			// notifyDataSetChanged then redraws the rows and the header ticks.
			final boolean holdChecked = checked;
			holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (items != null && items.size() > 0) {
                    	for(Song i : items){
                    		FileItem fileItem = toFileItem(i);
                    		FileItem selection = null;
                    		FileSelection manager = selectionManager;
                    		if(holdChecked) {
                    			if (manager.items.containsKey(fileItem.md5)) {
                    				manager.items.remove(fileItem.md5);
                    				manager.listener.onItemRemoved();
                    			}
                    		} else {
                    			manager.items.put(fileItem.md5, fileItem);
                    			manager.listener.onItemAdded();
                    		}
                    	}
                        MusicAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            
            // In song mode, the single group's title row and dividers are hidden, so the list
            // reads as a flat song list.
            if(mode == 0 && groupPosition == 0){
            	holder.titleGroup.setVisibility(View.GONE);
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.GONE);
                
            } else {
                holder.titleGroup.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.VISIBLE);
            }
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

    }
    
    /**
     * Holds a group row's views and is stored as its tag, so recycled headers skip the lookups.
     */
    private static final class GroupViewHolder {
    	View titleGroup;
        View divider1;
        public ImageView arrow;
        public ImageView checkbox;
        public TextView title;
        public View divider2;
        public View checkboxLayout;
    }
    
    /**
     * Package-visible so ItemLongClickListener can recognise song rows by their tag and read song.
     */
    final static class ChildViewHolder{
    	LinearLayout audioItemLayout;
    	LinearLayout outsideCheckboxLayout;
    	TextView name;
    	TextView size;
    	TextView artist;
    	ImageView checkbox;
    	ImageView more;
    	ImageView icon;
    	Song song;
    }
	
	/**
	 * First visible position at the last scroll-state change, kept by ScrollListener to tell the
	 * scroll direction.
	 */
	int lastScrollPosition;
	
	/**
	 * True while a tab show or hide animation runs. The tab animator listeners set and clear it,
	 * and ScrollListener reads it.
	 */
	boolean animating = false;

    /**
     * Redraws the rows, so their checkboxes follow the picker's shared selection.
     */
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
