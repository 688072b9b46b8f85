/*
 * Shows a paged list of shared links and a bottom-sheet action menu for the ones picked. Each page
 * is fetched by a SharedLinkLoader whose loader ID equals its page number; that loader stores the
 * server's page count in pageCount, which the adapter reports and reload uses to discard loaders
 * for pages 2 and up. Tapping a row toggles it in the FileSelection, and each of the four
 * selection callbacks rebuilds the menu from the current selection. A menu choice hands the
 * selection to ActionPanel and clears it, and one second after the action reports completion the
 * list reloads from page 1.
 */
package com.drasara.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.drasara.android.R;
import com.drasara.android.ads.FileListTask;
import com.drasara.android.activity.SharedLinkFilesActivity;
import com.drasara.android.adapter.ArgsListLoader;
import com.drasara.android.adapter.PagingListAdapter;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.FileItem;
import com.drasara.common.browse.ActionPanel;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareSheet;
import com.drasara.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class SharedLinkFragment extends BaseListFragment implements FileSelection.SelectionListener {

	private ProgressBar progressBar;
	private View emptyLayout3;
	private ListView listView;
	private TextView emptyText2;
	private SharedLinkAdapter adapter;
	private View searchLayout;
	/**
	 * Total pages reported by the last successful load; stays 0 until the first page arrives, and
	 * a failed load leaves it unchanged.
	 */
	int pageCount = 0;
	 FileSelection selector;
	BottomSheetLayout bottomSheet;
	private ShareSheet dialogHelper;
	DialogHelper settings;
	  ActionPanel actionHandler;
	  List<FileItem> files;
	  /**
	   * Passed to ActionPanel with every sheet action, so that finishing an action (for example a
	   * delete) refreshes the list.
	   */
	  ActionPanel.Listener emptyCallback = new ActionPanel.Listener() {
	    @Override
	    public void onComplete() {
	      // The Handler binds to the calling thread's Looper; the reload runs 1000 ms later, and
	      // reload itself does nothing if the fragment is no longer added by then.
	      Handler handler = new Handler();
	      Runnable r = new Runnable() {
	          @Override
	          public void run() {
	            reload();
	          }
	        };
	      handler.postDelayed(r, 1000);
	    }
	  };


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		 // The fragment is its own selection listener, so every add, remove or clear ends in
		 // showShareMenu.
		 selector = new FileSelection(this);
		 dialogHelper = new ShareSheet(getActivity());
		 settings = DialogHelper.create(getActivity());
	     actionHandler = new ActionPanel(getActivity());
    }
	
	    @Override   
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
	    	 super.onCreateView(inflater, container, bundle);
			View view = inflater.inflate(R.layout.fragment_search_share_link, container, false);
			// Requires the host to be SharedLinkFilesActivity, since the cast fails otherwise; the
			// bottom sheet used for all menus belongs to that activity.
			bottomSheet = ((SharedLinkFilesActivity) getActivity()).bottomSheet;

			searchLayout = view.findViewById(R.id.search_layout);
			emptyLayout3 = view.findViewById(R.id.empty_layout_search);
			progressBar = (ProgressBar)view.findViewById(R.id.pg);
			// The empty/error layout starts hidden and is shown only by onLoadError.
			emptyLayout3.setVisibility(View.GONE);
			emptyText2 =  (TextView) view.findViewById(R.id.select_file_empty);
			return view;
			
	    }
	    
	    @Override
		public void onActivityCreated(Bundle savedInstanceState){
	    	super.onActivityCreated(savedInstanceState);
	    	// Runs here rather than in onCreateView because the list view is reached through
	    	// getListView once the fragment's view exists.
	    	listView = getListView();
	 		
	 		emptyText2.setText(getString(R.string.no_shared_links_files_hint)); // initialize empty view
	 		// The footer is added before setAdapter, the order older ListView versions require for
	 		// footers to appear.
	 		listView.addFooterView(footerView);
	 		
			adapter = new SharedLinkAdapter(getActivity());
               listView.setAdapter(adapter);
   		   // The adapter also serves as the scroll listener, so scroll events reach the paging
   		   // adapter.
   		   listView.setOnScrollListener(adapter); 
		
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled, by closing the host activity; any other item returns
        // false without delegating to super.
        switch (item.getItemId()) {
        case android.R.id.home:
        {
        	getActivity().finish();
        	   return true;
        	}
    	}
    	return false;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
  
    @Override
    public void onItemAdded() {
        showShareMenu();
    }

    @Override
    public void onItemRemoved() {
        showShareMenu();
    }

    @Override
    public void onItemsAdded() {
        showShareMenu();
    }

    @Override
    public void onSelectionCleared() {
        showShareMenu();
    }
    
	/** Loads the list again from its first page: a retry, or the links left after a delete. */
	@Override
	protected void reload() {
		if (!isAdded()) {
			return;
		}
		// Loader IDs equal page numbers, so with pageCount 3 this destroys loaders 2 and 3; loader
		// 1 is kept and restarted below so it fetches afresh instead of returning cached data.
		for (int p = 2; p <= pageCount; p++) {
			getLoaderManager().destroyLoader(p);
		}
		adapter.replaceItems(new ArrayList<FileItem>());
		adapter.page = 1;
		adapter.showEndOfList(1);
	}

	 @Override
	 public final FileSelection getSelection() {
		    return selector;
		  }
	 
	 private void showShareMenu() {
		  	    // Runs the chosen action on the selection as it stands at click time, then clears
		  	    // the selection and closes the sheet.
		  	    ActionSheet.OnSheetItemClickListener mShareHistoryListener = new ActionSheet.OnSheetItemClickListener() {

					@Override
					public void onSheetItemClick(ActionSheet.SheetItem sheetItem) {

						  files = selector.getItems();
						    actionHandler.handleAction(sheetItem, files, emptyCallback);

						    selector.clear();  // after action, clear the selected files
							  if (bottomSheet != null && bottomSheet.isSheetShowing()) {
							        bottomSheet.dismissSheet();
							        
							  }
					}

				};

		    // Closing the sheet any other way also drops the selection, so the next tap starts a
		    // new one.
		    OnSheetDismissedListener mOpenDismissListener = new OnSheetDismissedListener() {
						
				@Override
				public void onDismissed() {
						
					selector.clear();
						
				}
					
			}; 
		  	
		  	Context context = getActivity();
		        List<FileItem> mServers = selector.getItems();
		        
		        // An empty selection, a detached fragment (null activity) or a missing sheet shows
		        // nothing; this is also the path taken right after the selection is cleared.
		        if (mServers.isEmpty() || context == null || bottomSheet == null) {
		    		 return;
		    	
		    		}

		    	try {
		    	 ArrayList<ActionSheet.SheetItem> local = new ArrayList<>();
		    	 String title;

		             // The menu depends only on the first selected item's type, even when several
		             // items are selected.
		             FileItem server = mServers.get(0);	
		        	String share = context
		    				.getString(R.string.share);
		        	String backup = context
		    				.getString(R.string.backup);
		        	String delete = context
		    				.getString(R.string.menu_delete);
		        	String details = context
		    				.getString(R.string.details);
		        	String info = context
		    				.getString(R.string.open);
		        	String downloadLink = context
		    				.getString(R.string.download_title);
		        	
		        	String shareLink = context
		    				.getString(R.string.share_link);
		        	
		    		// Type 101 gets share link (18) and details (19) only for a single selection;
		    		// selecting two type-101 items leaves the list empty, so no sheet appears.
		    		if (server.type == 101) {
		                if (mServers.size() == 1) {
		                    local.add(new ActionSheet.SheetItem(shareLink, 18, R.drawable.ic_action_share));
		                    local.add(new ActionSheet.SheetItem(details, 19, R.drawable.ic_action_detail));
		                }
		    		} else  if (server.type == 103) {
		                local.add(new ActionSheet.SheetItem(shareLink, 18, R.drawable.ic_action_share));
		                local.add(new ActionSheet.SheetItem(delete, 20, R.drawable.ic_action_delete));
		                local.add(new ActionSheet.SheetItem(details, 19, R.drawable.ic_action_detail));
		            } else {
		        return;  // other file types have no actions here
		            }

		        if (local == null || local.isEmpty())
		        	return;
		    	
		    	   // Several items are titled with the count formatted into
		    	   // bottom_sheet_list_title2; a single item is titled with its name.
		    	   if (mServers.size() > 1) {
			  	    	title = context.getString(
			                  R.string.bottom_sheet_list_title2, 
			                  mServers.size() );
			        } else{
		               title = mServers.get(0).name;
		        }
		        ActionSheet sheetMenu;
	    		ActionSheet.Builder builder = new ActionSheet.Builder(context);
		    	if (mServers.get(0).type == 101
		    			|| mServers.get(0).type == 103) {
		    		builder.showTitle = false;
		    		builder.title = title;
		    		builder.files = mServers;
		    		builder.items = local;
		    		builder.listener = mShareHistoryListener;
		    		sheetMenu = builder.build();
		    	} else {
		    		builder.showTitle = true;
		    		builder.title = title;
		    		builder.files = mServers;
		    		builder.items = local;
		    		builder.listener = mShareHistoryListener;
		    		sheetMenu = builder.build();
		    	}
		        // A dismiss listener is registered with the sheet each time this method builds a
		        // menu.
		        bottomSheet.addOnSheetDismissedListener(mOpenDismissListener);
				    	 
		       bottomSheet.showWithSheetView(sheetMenu);
		        	} catch (Exception ex) {
			            // silent exception
			        	return;
			        }
		  }
	 
	 /**
	  * Fetches one page of shared links; it holds the fragment so it can pass the server's page
	  * count back to it.
	  */
	 public static final class SharedLinkLoader extends ArgsListLoader<FileItem> {

		 SharedLinkFragment fragment;
		 Context context;
		 int page;
		
		 public SharedLinkLoader(Context context, SharedLinkFragment fragment, int page) {
			super(context);
			this.fragment = fragment;
			this.context = context;
			this.page = page;
			
		   }
		  @Override
	    public List<FileItem> loadItems() {
			  FileListTask task = new FileListTask(context,"file/lists");
	            // The page number is sent as its decimal string, e.g. page 2 as "2".
	            List<FileItem> retreivedFiles = (List<FileItem>)task.request(String.valueOf(page));
	            
	            if (retreivedFiles != null){
				fragment.pageCount = task.pageCount;
				for (FileItem file : retreivedFiles) {
					// Rows, sheet, details and share text show a link's name; the selection keys it by path.
					file.name = file.fileName;
					file.path = file.downloadUrl;
				}
				} else {
					// A null response is passed on as null, leaving pageCount and the items
					// untouched.
					return null;
				} 

			return retreivedFiles;
	    }
	 }

	 /**
	  * Holds a row's child views so recycled rows skip repeated findViewById lookups.
	  */
	 static final class ViewHolder {
		 TextView nameText;
		 TextView artistText;
		 TextView sizeText;
		 ImageView iconView;
		 ImageView checkBox;
		 ImageView moreButton;
		 LinearLayout audioItemLayout;
		 LinearLayout checkboxLayout;
	 }
	 	 
	 private final class SharedLinkAdapter extends PagingListAdapter<FileItem> {
		
		 public LayoutInflater inflater;
		 public Context context;
		public SharedLinkAdapter(Activity activity) {
			// Each load outcome switches which of the progress bar, search layout and empty layout
			// is visible.
			super(activity, new ListStateCallback(){

				@Override
				public void onLoadSuccess(int page) {
					super.onLoadSuccess(page);
					searchLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					emptyLayout3.setVisibility(View.GONE);

				}

				@Override
				public void onLoadMore(int page) {
					super.onLoadMore(page);
					
					emptyLayout3.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);

				}

					@Override
					public void onLoadError(int page) {
						super.onLoadError(page);
						// A first-page error hides the whole list and shows the empty layout with
						// the hint text set in onActivityCreated.
						listView.setVisibility(View.GONE);
						emptyLayout3.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					
					}

				@Override
				public void onLoadFooterError(int page) {
					// A footer error keeps the list and its rows visible and only stops the
					// progress bar.
					super.onLoadFooterError(page);
					progressBar.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);

				}
				
				});
			this.context = activity;
       	    inflater = getLayoutInflater(null);
			
		}
		 
		@Override
		public long getItemId(int position) {
			// Positions double as IDs, so IDs are not stable once the item list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {   
			ViewHolder holder;

			final FileItem item = (FileItem) getItem(position);     

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_music_list_item, parent, false);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.sizeText = (TextView) convertView.findViewById(R.id.size);
				holder.artistText =(TextView)convertView.findViewById(R.id.artist);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
				holder.moreButton = (ImageView) convertView.findViewById(R.id.more);
				holder.checkboxLayout = (LinearLayout) convertView.findViewById(R.id.app_outside_checkbox);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				
				holder.audioItemLayout = (LinearLayout) convertView
						.findViewById(R.id.audio_item_layout);
			  // cache the holder because convertView is recycled
			  convertView.setTag(holder);

			} else {
			
			  holder = (ViewHolder) convertView.getTag(); // return the view already was cached
			      
			} 
			
			// If the item is null, a recycled row keeps its previous contents and click listener.
			if (item != null) {
			  
				holder.nameText.setText(item.name);
				holder.artistText.setText(item.description);
				holder.sizeText.setVisibility(View.GONE);
				// The checkbox image is always hidden; selection is shown only through the action
				// sheet.
				holder.checkBox.setVisibility(View.GONE);
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.checkboxLayout
						.setBackgroundResource(R.drawable.main_list_item_white_card_bg_light);

				// A fresh listener is set on every bind so a recycled row toggles its current
				// item, not the one it showed before.
				holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selector.toggle(item);
					}
				});
				
				holder.iconView.setImageResource(R.drawable.link_icon);

			}
			return convertView;
		}

		@Override
		public Loader<List<FileItem>> createLoader(int page) {
			return new SharedLinkLoader(SharedLinkFragment.this.getActivity(), SharedLinkFragment.this, page);
		}

		@Override
		public void loadPage(int page) {
			if (isAdded()) {
				// initLoader reuses an existing loader and its data for that page ID; the isAdded
				// check keeps a detached fragment from starting loaders.
				getLoaderManager().initLoader(page, null, this);
			}
		}

		@Override
		public void showEndOfList(int page) {
			// restartLoader discards any loader with this page ID and loads again, which reload
			// relies on to refetch page 1.
			getLoaderManager().restartLoader(page, null, this);
		}
		
		  @Override
		  public int getPageCount() {
		    // Reports the count from the most recent successful load, so it is 0 before the first
		    // page loads.
		    return pageCount;
		  }
		
	}

}
