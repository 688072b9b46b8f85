/*
 * Shows the download manager's visible downloads as a list, one row per cursor record, with
 * controls that match each row's state. onActivityCreated queries DownloadManager once, wraps the
 * cursor in the inner DownloadAdapter and installs a click handler that offers open and delete for
 * status 8 records. DownloadAdapter builds every row itself in getView. It picks the layout from
 * the record's status, the fragment-wide allPaused flag and its own pendingIds list, and sends
 * pause, resume and remove requests to DownloadControl. The cursor lives from onActivityCreated
 * until onDestroyView, which closes it and drops the adapter.
 */
package com.drasara.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.downloads.control.DownloadControl;
import com.easy.downloader.util.Formats;
import com.drasara.android.R;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.OperationDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends BaseListFragment {
	private DownloadAdapter adapter;
	private ListView listView;
	/**
	 * Edge length in pixels of the square thumbnails requested from ImageLoader; it is read before
	 * the adapter exists, so every row sees a set value.
	 */
	int iconSize;
	/**
	 * When true, getView draws every row in the paused layout (btnStatus 4) whatever status the
	 * cursor reports.
	 */
	boolean allPaused = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.my_download_file_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iconSize = getResources().getDimensionPixelSize(R.dimen.download_manager_item_icon_size);
		try {
			getActivity();
			DownloadManager mgr = DownloadManager.getInstance();
			DownloadManager.DownloadQuery mQueryDownloading = new DownloadManager.DownloadQuery();
			// The sort key is mapped to a DownloadManager column name, so "_id" orders rows by the
			// _id column; an unknown key throws, and the catch below then finishes the host
			// activity.
			String mLastOrderKey = "_id";
			if (mLastOrderKey.equals("last_modified_timestamp")) {
				mQueryDownloading.orderByColumn = "lastmod";
			} else if (mLastOrderKey.equals("total_size")) {
				mQueryDownloading.orderByColumn = "total_bytes";
			} else if (mLastOrderKey.equals("_id")) {
				mQueryDownloading.orderByColumn = "_id";
			} else if (mLastOrderKey.equals("title")) {
				mQueryDownloading.orderByColumn = "title";
			} else if (mLastOrderKey.equals("status")) {
				mQueryDownloading.orderByColumn = "status";
			} else if (mLastOrderKey.equals("new")) {
				mQueryDownloading.orderByColumn = "new";
			} else {
				throw new IllegalArgumentException("Cannot order by " + mLastOrderKey);
			}
			mQueryDownloading.orderDirection = 2;
			mQueryDownloading.onlyIncludeVisible = true;
			Cursor downloadingCursor = mgr.query(mQueryDownloading);
			if (downloadingCursor != null) {
				downloadingCursor.getCount();
			}
			// The adapter takes the cursor as returned, null included; onDestroyView later closes
			// whatever cursor the adapter holds.
			adapter = new DownloadAdapter(getActivity(), downloadingCursor);
			listView = getListView();
			setListAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < 0) {
						return;
					}
					// getItem hands back the adapter's cursor moved to this row, so the columns
					// read below belong to the clicked download; rows whose status is not 8 ignore
					// the click.
					Cursor cursor = (Cursor) adapter.getItem(position);
					final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					final long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
					final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

					// completed downloads offer open and delete
					if (status == 8) {
						// The dialog and the open action both need a live activity, so nothing is
						// shown once the fragment is detached.
						if (!isAdded()) {
							return;
						}
						final OperationDialog dialog = new OperationDialog(getActivity());
						dialog.addItem(R.string.open, new OnClickListener() {
							@Override
							public void onClick(View v) {
								ShareHelper.openFileByType(getActivity(), ShareHelper.getFileTypeCode(title), path);
								dialog.dismiss();
							}
						});
						dialog.addItem(R.string.menu_delete, new OnClickListener() {
							@Override
							public void onClick(View v) {
								DownloadControl.removeDownload(downloadId);
								dialog.dismiss();
							}
						});
						dialog.show();
					}

				}
			});
		} catch (Exception e) {
			// Any failure while querying or wiring the list finishes the host activity rather than
			// leaving a half-built list.
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows so getView rebuilds status and progress; adapter is null after
		// onDestroyView, which this check covers.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// The adapter owns the cursor from onActivityCreated; closing it here and clearing
			// adapter keeps a later onResume from touching a closed cursor.
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
			adapter = null;
		}
	}
	
	@Override
	protected final void reload() {
	}

	/**
	 * Binds rows straight from the cursor in getView. pendingIds holds ids the user paused from
	 * this list, so those rows show as paused while the cursor still reports status 1 or 2; an id
	 * leaves the list when the user resumes it from a paused row.
	 */
	private final class DownloadAdapter extends android.support.v4.widget.CursorAdapter {
		private List<Long> pendingIds;
		private LayoutInflater inflater;

		/**
		 * Constructor
		 * 
		 * @param activity
		 *            The context
		 * @param cursor
		 *            The downloads cursor
		 */
		public DownloadAdapter(Activity activity, Cursor cursor) {
			super(activity, cursor);
			inflater = LayoutInflater.from(activity);
			pendingIds = new ArrayList<>();
		}

		@Override
		@SuppressLint("InlinedApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			// While the fragment is detached, resources and the row layout can't be used, so a
			// blank View (or the recycled one) is returned.
			if (!isAdded()) {
				if (convertView == null) {
					convertView = new View(getActivity());
				}
			} else {
				// mCursor is moved to the row position first; every column read below depends on
				// that move.
				Cursor cursor = mCursor;
				cursor.moveToPosition(position);

				final long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				final long bytesTotal = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
				final long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
				final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				final int downloadSize = cursor.getInt(cursor.getColumnIndexOrThrow("download_size"));
				final int downloadTime = cursor.getInt(cursor.getColumnIndexOrThrow("download_time"));
				final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				ViewHolder viewHolder;
				// The child views are looked up once per inflated row and stored as its tag, so
				// recycled rows skip findViewById.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.download_item, null);
					viewHolder = new ViewHolder();
					viewHolder.a = (ImageView) convertView.findViewById(R.id.download_item_icon);
					viewHolder.b = (RelativeLayout) convertView.findViewById(R.id.download_item_btn);
					viewHolder.c = (ImageView) convertView.findViewById(R.id.download_item_btn_icon);
					viewHolder.d = (RelativeLayout) convertView.findViewById(R.id.download_item_option);
					viewHolder.e = (ImageView) convertView.findViewById(R.id.download_item_option_icon);
					viewHolder.f = (LinearLayout) convertView.findViewById(R.id.downloading_layout);
					viewHolder.g = (LinearLayout) convertView.findViewById(R.id.downloaded_layout);

					viewHolder.k = (TextView) convertView.findViewById(R.id.downloaded_info_status);
					viewHolder.l = (TextView) convertView.findViewById(R.id.downloaded_info_size);
					viewHolder.m = (TextView) convertView.findViewById(R.id.downloaded_name);

					viewHolder.h = (TextView) convertView.findViewById(R.id.downloading_name);
					viewHolder.i = (TextView) convertView.findViewById(R.id.downloading_state);
					viewHolder.j = (TextView) convertView.findViewById(R.id.downloading_size);
					viewHolder.n = (SmoothProgressBar) convertView.findViewById(R.id.downloading_pro);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.h.setText(title);

				final String totalSizeStr;
				// update download progress
				int progress = 0;
				// A zero or unknown total gives progress 0 and a fixed 0KB/0KB label, avoiding a
				// division by zero.
				if (bytesTotal <= 0) {
					totalSizeStr = "0KB/0KB";
				} else {
					// Example: 50 of 200 bytes gives 100*50/200 = 25; the multiplication is done
					// in long before the cast to int.
					progress = (int) (100 * bytesSoFar / bytesTotal);

					totalSizeStr = Formats.FileSize.format(bytesSoFar) + "/" + Formats.FileSize.format(bytesTotal);

					if (bytesSoFar == bytesTotal) {
						// hide the action button once everything is downloaded
						viewHolder.b.setVisibility(View.GONE);
					}
				}

				viewHolder.n.setProgress(progress);
				viewHolder.j.setText(totalSizeStr);

				// The option button d removes the download by id for every status; case 8 hides
				// it.
				viewHolder.e.setImageResource(R.drawable.option_close);
				viewHolder.d.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadControl.removeDownload(downloadId);
					}
				});
				int btnStatus;

				// items paused from this list are shown as paused until the status catches up
				if (allPaused) {
					btnStatus = 4;
				} else {
					// Example: a row the user just paused still reads status 2 from the cursor,
					// but its id is in pendingIds, so it is drawn as 4 and its button already
					// offers resume.
					if (pendingIds.contains(downloadId)
							&& (status == 2 || status == 1)) {
						btnStatus = 4;
					} else {
						btnStatus = status;
					}
				}
				// btnStatus picks the layout: 8 shows the finished block g with name, completed
				// label and total size, and hides both buttons; 1, 2, 4, 16 and any other value
				// show the in-progress block f with a status text and button b.
				switch (btnStatus) {
				case 1:
					viewHolder.f.setVisibility(View.VISIBLE);
					viewHolder.g.setVisibility(View.GONE);
					viewHolder.b.setVisibility(View.VISIBLE);
					viewHolder.d.setVisibility(View.VISIBLE);
					viewHolder.i.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.i.setText(R.string.wait);
					viewHolder.c.setImageResource(R.drawable.pause_icon);
					viewHolder.b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The id is recorded before pausing so the row is drawn as paused
							// before the cursor's status changes.
							pendingIds.add(downloadId);
							DownloadControl.pauseDownload(downloadId);
						}
					});
					break;
				case 4:
					viewHolder.f.setVisibility(View.VISIBLE);
					viewHolder.g.setVisibility(View.GONE);
					viewHolder.b.setVisibility(View.VISIBLE);
					viewHolder.d.setVisibility(View.VISIBLE);
					viewHolder.i.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.i.setText(R.string.pause);
					viewHolder.c.setImageResource(R.drawable.manager_downlaod_icon);
					viewHolder.b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Resuming drops the id from pendingIds so the row follows the cursor
							// status again.
							pendingIds.remove(downloadId);
							DownloadControl.resumeDownload(downloadId);
						}
					});
					break;
				case 8:
					viewHolder.f.setVisibility(View.GONE);
					viewHolder.g.setVisibility(View.VISIBLE);

					viewHolder.b.setVisibility(View.GONE);
					viewHolder.d.setVisibility(View.GONE);

					viewHolder.m.setText(title);
					viewHolder.k.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.k.setText(R.string.completed);
					viewHolder.l.setText(Formats.FileSize.format(bytesTotal));

					break;
				case 2:
					viewHolder.f.setVisibility(View.VISIBLE);
					viewHolder.g.setVisibility(View.GONE);
					viewHolder.b.setVisibility(View.VISIBLE);
					viewHolder.d.setVisibility(View.VISIBLE);

					int kbUnit = 1024;
					String speed = "0KB/s";
					// Speed is downloadSize over downloadTime in seconds. Example: 2,097,152 bytes
					// in 1000 ms gives 2,097,152 B/s, integer-divided to 2048 KB/s, which is at
					// least 1024, so it prints as 2.0MB/s; 512 bytes in 2000 ms gives 256B/s. A
					// zero size or time keeps 0KB/s.
					if (downloadSize > 0 && downloadTime > 0) {
						float mb = downloadSize / (downloadTime / 1000f);
						// The labelled block lets the bytes case leave early without reaching the
						// KB/MB formatting.
						divided: {
							if (mb < kbUnit) {
								speed = (int) mb + "B/s";
								break divided;
							}
							mb = (int) mb / kbUnit;
							if (mb < kbUnit) {
								speed = String.format("%d", (int) mb) + "KB/s";
							} else {
								speed = String.format("%.1f", (float) mb / kbUnit) + "MB/s";
							}
						}
					}
					viewHolder.i.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.i.setText(speed);
					viewHolder.c.setImageResource(R.drawable.pause_icon);
					viewHolder.b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pendingIds.add(downloadId);
							DownloadControl.pauseDownload(downloadId);
						}
					});
					break;
				case 16:
					viewHolder.f.setVisibility(View.VISIBLE);
					viewHolder.g.setVisibility(View.GONE);
					viewHolder.b.setVisibility(View.VISIBLE);
					viewHolder.d.setVisibility(View.VISIBLE);
					viewHolder.i.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.i.setText(R.string.fail);
					viewHolder.c.setImageResource(R.drawable.restart_icon);
					viewHolder.b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A failed download is retried through the same resume call that a
							// paused one uses.
							DownloadControl.resumeDownload(downloadId);
						}
					});
					break;
				default:
					// any other status
					viewHolder.f.setVisibility(View.VISIBLE);
					viewHolder.g.setVisibility(View.GONE);
					viewHolder.b.setVisibility(View.VISIBLE);
					viewHolder.d.setVisibility(View.VISIBLE);
					viewHolder.i.setTextColor(getResources().getColor(R.color.gray_999999));
					viewHolder.i.setText(R.string.wait);
					viewHolder.c.setImageResource(R.drawable.manager_downlaod_icon);
					viewHolder.b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Other statuses go through the manager's ActionTask rather than
							// DownloadControl, passing an Integer array of 2 and the id narrowed
							// to int.
							DownloadManager mgr = DownloadManager.getInstance();
							mgr.new ActionTask()
									.start(
											new Integer[] {
													2,
													(int) downloadId });
						}
					});
					break;
				}

				// file type icon; finished apps, images and videos get a thumbnail
				ImageView iconView = viewHolder.a;
				// The type code comes from the title, not the stored path, and a thumbnail is
				// loaded only when btnStatus is 8.
				int fileType = ShareHelper.getFileTypeCode(title);
				if (iconView != null) {
					if (fileType == 1) {
						if (btnStatus == 8) {
							// The thumbnail is requested at iconSize by iconSize, with the same
							// drawable passed for all three createIconOptions arguments.
							ImageLoader.getInstance().displayImage("apk://" + path, new ImageViewAware(iconView),
									ImageOptions.createIconOptions(R.drawable.app_icon_default, R.drawable.app_icon_default,
											R.drawable.app_icon_default), new ImageSize(iconSize, iconSize), null, null);
						} else {
							iconView.setImageResource(R.drawable.app_icon_default);
						}
					} else if (fileType == 2) {
						if (btnStatus == 8) {
							ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(iconView),
									ImageOptions.createIconOptions(R.drawable.img_icon, R.drawable.img_icon, R.drawable.img_icon),
									new ImageSize(iconSize, iconSize), null, null);
						} else {
							iconView.setImageResource(R.drawable.img_icon);
						}
					} else if (fileType == 3) {
						iconView.setImageResource(R.drawable.audio_icon);
					} else if (fileType == 4) {
						if (btnStatus == 8) {
							ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(iconView),
									ImageOptions.createIconOptions(R.drawable.video_icon, R.drawable.video_icon,
											R.drawable.video_icon), new ImageSize(iconSize, iconSize), null, null);
						} else {
							iconView.setImageResource(R.drawable.video_icon);
						}
					} else {
						iconView.setImageResource(R.drawable.file_other_type_icon);
					}
				}
			}
			return convertView;
		}

		/**
		 * getView above replaces the base class's binding, so neither bindView nor newView is
		 * called from it.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}
	}

	/**
	 * Holds a row's child views, found once per inflated row and stored as the row's tag; each
	 * field matches the view id assigned to it in getView.
	 */
	static final class ViewHolder {
		ImageView a;
		RelativeLayout b;
		ImageView c;
		RelativeLayout d;
		ImageView e;
		LinearLayout f;
		LinearLayout g;

		TextView h;
		TextView i;
		TextView j;

		TextView k;
		TextView l;
		TextView m;

		SmoothProgressBar n;
	}

}
