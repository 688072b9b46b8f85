/*
 * A bottom sheet of share targets split across two grids. defaultGrid shows the first row of at
 * most three apps. grid shows the rest, with a column count derived from the measured width. Both
 * click handlers report the tapped ResolvedApp, plus whether createLinkResult is visible, to one
 * listener. The adapters are built in onAttachedToWindow from the copied item list, so setTargets
 * only works after attachment. showSharedLinks switches the sheet to a header mode: it shows the
 * file icon, name and total size, hides the default grid and shows the progress and foreground
 * views.
 */
package com.drasara.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.bean.FileItem;
import com.drasara.bean.ResolvedApp;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Bottom sheet of grid icons.
 */
@SuppressLint("ViewConstructor")
public final class ShareSheetView extends FrameLayout {

	public interface OnTargetClickListener {
		public void onTargetClicked(ResolvedApp appInfo, boolean sharedToDefault);
	}
	protected ShareTargetAdapter gridAdapter;
	protected ShareTargetAdapter defaultGridAdapter;
	/**
	 * Target column width in dp; onMeasure divides the available width by it to get grid's column
	 * count.
	 */
	private int columnWidthDp = 100;
	protected Filter filter = new NoFilter();
	/**
	 * Filled by copying the constructor's list; both adapters are built as views onto this list.
	 */
	private List<ResolvedApp> items = new ArrayList<ResolvedApp>();
	protected final GridView defaultGrid;
	protected final GridView grid;
	private View divider;
	public View disableFg;
	private View linkHintLayout;
	private ImageView headerIcon;
	private TextView headerName;
	private TextView headerDesc;
	private View shareLinkLayout;
	public TextView creatingLink;
	public TextView createLinkResult;
	public View createLinkProgress;
	
	public void setSortMethod(Comparator<Object> sortMethod) {
	}

	public ShareSheetView(Context context,  List<ResolvedApp> appList, final OnTargetClickListener listener) {
		super(context);
		inflate(context, R.layout.grid_sheet_view, this);
		divider = findViewById(R.id.divider);
		defaultGrid = (GridView) findViewById(R.id.grid_default);
		grid = (GridView) findViewById(R.id.grid);
		defaultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The second argument is true only when createLinkResult exists and is currently
				// visible.
				listener.onTargetClicked(defaultGridAdapter.getTargetAt(position), (createLinkResult != null && createLinkResult.getVisibility() == View.VISIBLE));
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onTargetClicked(gridAdapter.getTargetAt(position), (createLinkResult != null && createLinkResult.getVisibility() == View.VISIBLE));
			}
		});
		// addAll and the elevation call share one try. A null appList is caught and printed,
		// leaving items empty and skipping the elevation call.
		try{
			items.addAll(appList);
			// 16dp converted to pixels
			float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getContext().getResources()
					.getDisplayMetrics());
			// Rounded to whole pixels; for example, 16 dp at density 2.75 is 44 px.
			ViewCompat.setElevation(this, (float) Math.round(elevation));
		}catch(Exception e){
			e.printStackTrace();
		}
		shareLinkLayout = findViewById(R.id.header_share_link_layout);
		disableFg = findViewById(R.id.disable_fg);
		linkHintLayout = findViewById(R.id.link_hint_layout);
		headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerName = (TextView) findViewById(R.id.header_name);
		headerDesc = (TextView) findViewById(R.id.header_desc);
		creatingLink = (TextView) findViewById(R.id.creating_link);
		createLinkResult = (TextView) findViewById(R.id.create_link_result);
		createLinkProgress = findViewById(R.id.create_link_progressbar);
		
		String link = getResources().getString(R.string.link_creating);
		// Three dots are appended to the localized "creating link" text.
		creatingLink.setText(link+"...");
		
		//屏蔽外層的點擊事件
		disableFg.setOnClickListener(null);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public void setColumnWidthDp(int dp) {
		columnWidthDp = dp;
	}

	public void setMixins(List<Object> mixins) {
	}

	public List<Object> getMixins() {
		return null;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first row takes up to three items, fewer when fewer resolved (none on a device with
		// no share app). The adapters are rebuilt on every attach from items, so a list given to
		// setTargets is replaced on reattach.
		int firstRow = Math.min(3, items.size());
		// subList returns views backed by items, not copies, so changing items structurally would
		// invalidate both adapters' lists.
		defaultGridAdapter = new ShareTargetAdapter(getContext(), items.subList(0, firstRow));
		gridAdapter = new ShareTargetAdapter(getContext(), items.subList(firstRow, items.size()));
		defaultGrid.setAdapter(defaultGridAdapter);
		grid.setAdapter(gridAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		float screenDensity = getResources().getDisplayMetrics().density;
		// The first grid's column count comes from an integer resource, not from the width.
		defaultGrid.setNumColumns(getResources().getInteger(R.integer.bottomsheet_intent_num_title));
		getResources().getDimensionPixelSize(R.dimen.bottomsheet_default_sheet_width);
		// Truncating division; for example, 1080 px at density 3 with 100 dp columns gives 1080 /
		// 300 = 3.6, so 3 columns.
		grid.setNumColumns((int) (screenWidth / (screenDensity * columnWidthDp)));// 自适应列数
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Outline providers exist only from API 21, so older devices get no custom outline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setOutlineProvider(new com.flipboard.bottomsheet.SheetOutline(w, h));
		}
	}

	public void setTargets(List<ResolvedApp> mAppList) {
		// gridAdapter is created in onAttachedToWindow, so this must be called after attachment;
		// only the lower grid is replaced.
		gridAdapter.items = mAppList ;
		gridAdapter.notifyDataSetChanged();
	}
	
	private final class ShareTargetAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private PackageManager pm;
		List<ResolvedApp> items;
		public ShareTargetAdapter(Context context,  List<ResolvedApp> mAppList) {
			inflater = LayoutInflater.from(context);
			pm = context.getPackageManager();
			items = mAppList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getTargetAt(position);
		}

		public ResolvedApp getTargetAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from ResolvedApp.hashCode, so equal hashes give equal ids.
			return items.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder as a tag, so inflation and lookups
			// happen only for new views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sheet_grid_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResolvedApp target = getTargetAt(position);

			// A positive versionCode is used as an image resource id; otherwise the icon is loaded
			// via ShareHelper by package name.
			if (target.versionCode > 0) {
				holder.icon.setImageResource(target.versionCode);
			} else {
				holder.icon.setImageBitmap(ShareHelper.getAppIcon(getContext(), target.packageName));
			}
			holder.label.setText(target.label);
			return convertView;
		}

		final class ViewHolder {
			final ImageView icon;
			final TextView label;

			ViewHolder(View view) {
				icon = (ImageView) view.findViewById(R.id.icon);
				label = (TextView) view.findViewById(R.id.label);
			}
		}
	}

	private final class NoFilter implements Filter {

	}

	public interface Filter {}
	
	public void showSharedLinks(List<FileItem> items){
		// items must be non-empty; the first file supplies the header icon and, for a single file,
		// the name.
		FileItem fileItem = items.get(0);
		shareLinkLayout.setVisibility(View.VISIBLE);
		disableFg.setVisibility(View.VISIBLE);
		createLinkProgress.setVisibility(View.VISIBLE);
		
		defaultGrid.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		
		FileUtils.displayFileIcon(getContext(), fileItem.path, headerIcon);
		// More than one file shows the new_share_links string instead of a file name.
		headerName.setText(items.size() > 1?getResources().getString(R.string.new_share_links):fileItem.name);
		// Sizes are summed in a long, and the total is formatted for the header description.
		long size = 0L;
		for(FileItem item : items){
			size += item.size;
		}
		headerDesc.setText(ShareHelper.formatFileSize(size));
	}
}
