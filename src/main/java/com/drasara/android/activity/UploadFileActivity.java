/*
 * Shows the upload queue kept by UploadFileProvider as a list with the newest rows first, and lets
 * the user cancel, delete, share, copy or retry uploads. onCreate queries the provider and hands
 * the cursor to UploadFileAdapter. Its bindView turns each row's FILE_UPLOAD_STATUS (1 uploading,
 * 2 waiting, 3 complete, 4 to 6 cancelled or failed) into the row's widgets and the action shown
 * on its cancel image. Row clicks and that image open dialogs or popup menus whose choices delete
 * rows, set a row back to status 2 or start UploadService. The list follows those changes through
 * the adapter's auto-requery. On destroy the adapter drops its cursor, and a background thread
 * deletes every row with status 3 to 6.
 */
package com.drasara.android.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.notification.UploadNotification;
import com.drasara.android.upload.UploadFileProvider;
import com.drasara.android.upload.UploadService;
import com.drasara.bean.FileItem;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareHelper;
import com.drasara.view.BaseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing upload records. The whole UI state lives in the provider's rows, so the activity
 * itself holds only the list view.
 */
public class UploadFileActivity extends BaseActivity {
	/**
	 * Kept as a field so onDestroy can reach the adapter and release its cursor.
	 */
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_file_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.upload_file));

		// The query and all listener wiring sit inside one try block. If any step throws, the
		// exception is dropped and the list stays without an adapter.
		listView = (ListView) findViewById(R.id.upload_file_lv);
		try {
			// A null projection returns every column. Sorting by FILE_ADD_TIME descending puts the
			// most recently added upload at the top.
			Cursor cursor = getContentResolver().query(UploadFileProvider.contentUri, null, null, null,
					"FILE_ADD_TIME DESC ");
			final UploadFileAdapter adapter = new UploadFileAdapter(this, cursor);
			listView.setAdapter(adapter);
			// Row clicks repeat the action-button logic from bindView for statuses 1, 2 and 3.
			// Statuses 4 to 6 are handled only through the button.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores positions at or beyond the adapter's row count, so getItem is only
					// asked for a row the cursor has.
					if (position < adapter.getCount()) {
						// For a CursorAdapter, getItem returns the shared cursor moved to that
						// position, so the values must be read at once, before anything else moves
						// it.
						final Cursor itemCursor = (Cursor) adapter.getItem(position);
						final int mId = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("_id"));
						final String fileName = itemCursor.getString(itemCursor.getColumnIndexOrThrow("FILE_NAME"));
						final String url = itemCursor.getString(itemCursor
								.getColumnIndexOrThrow("FILE_UPLOAD_DOWNLOADURL"));
						int status = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("FILE_UPLOAD_STATUS"));
						// The popup for completed rows is anchored to this row's cancel image,
						// which shows the overflow icon in that state.
						ImageView mCancel = (ImageView) view.findViewById(R.id.cancel);

						switch (status) {
							case 1: // uploading
								final BaseDialog downloadDialog = new BaseDialog(UploadFileActivity.this);
								downloadDialog.setMessage(getString(R.string.update_cancel_dialog_title))
										.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												downloadDialog.dismiss();
											}
										}).setPositiveButton(R.string.ok, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												downloadDialog.dismiss();
												try {
													// Deleting the row by _id is the whole cancel action
													// here. The adapter's requery then removes the row
													// from the list.
													getContentResolver().delete(UploadFileProvider.contentUri,
															"_id = ? ", new String[]{
																	String.valueOf(mId)});
												} catch (Exception e) {
												}
											}
										}).show();
								UploadNotification.cancel(UploadFileActivity.this, mId);
								break;
							case 2: // waiting
								final BaseDialog waitingDialog = new BaseDialog(UploadFileActivity.this);
								waitingDialog.setMessage(getString(R.string.update_cancel_dialog_title))
										.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												waitingDialog.dismiss();
											}
										}).setPositiveButton(R.string.ok, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												waitingDialog.dismiss();
												try {
													getContentResolver().delete(UploadFileProvider.contentUri,
															"_id = ? ", new String[]{
																	String.valueOf(mId)});
												} catch (Exception e) {
												}
											}
										}).show();
								break;
							case 3: // complete
								// Completed uploads get a menu with delete, share and copy
								// entries, all acting on the values captured from the clicked row.
								final PopupMenu popupMenu = new PopupMenu(UploadFileActivity.this, mCancel);
								MenuInflater menuInflater = new MenuInflater(UploadFileActivity.this);
								menuInflater.inflate(R.menu.upload_complete_item_more, popupMenu.getMenu());
								popupMenu.show();
								// The listener is attached right after show(). Both run on the UI
								// thread, so no menu click can arrive before it is set.
								popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
											case R.id.delete:
												final BaseDialog deleteDialog = new BaseDialog(UploadFileActivity.this);
												deleteDialog
														.setMessage(getString(R.string.update_delete_dialog_title))
														.setNegativeButton(R.string.Cancel,
																new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		deleteDialog.dismiss();
																	}
																})
														.setPositiveButton(R.string.ok, new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																deleteDialog.dismiss();
																try {
																	getContentResolver()
																			.delete(UploadFileProvider.contentUri,
																					"_id = ? ",
																					new String[]{String.valueOf(mId)});
																} catch (Exception e) {
																}
															}
														}).show();
												break;
											case R.id.share_url:
												// shareDownloadUrls takes a list, so the single
												// completed upload is wrapped in a one-element list
												// of FileItem.
												List<FileItem> items = new ArrayList<FileItem>();
												FileItem item1 = new FileItem();
												item1.name = fileName;
												item1.downloadUrl = url;
												items.add(item1);
												ShareHelper.shareDownloadUrls(UploadFileActivity.this, items);
												break;
											case R.id.copy_url:
												ShareHelper.copyToClipboard(UploadFileActivity.this, url);
												// A duration of 0 is the value of
												// Toast.LENGTH_SHORT.
												Toast.makeText(UploadFileActivity.this, R.string.copied_to_clipboard,
														0).show();
												break;
										}
										// The popup is dismissed after any choice. Returning false
										// reports the click as not consumed.
										popupMenu.dismiss();
										return false;
									}
								});
								break;
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removing every item leaves the toolbar without option entries. Returning true still lets
		// the now-empty menu be prepared.
		menu.clear();
		return true;
	}

	@Override
	protected void onDestroy() {
		// changeCursor(null) closes the adapter's current cursor, so it is released before the
		// activity goes away.
		if (listView != null && listView.getAdapter() instanceof CursorAdapter) {
			((CursorAdapter) listView.getAdapter()).changeCursor(null);
		}
		super.onDestroy();
		// The cleanup runs on its own thread, after super.onDestroy, and its exceptions are
		// dropped. Only rows with status 1 or 2 remain for the next visit.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getContentResolver().delete(UploadFileProvider.contentUri,
							"FILE_UPLOAD_STATUS = 4 OR FILE_UPLOAD_STATUS = 6 OR FILE_UPLOAD_STATUS = 5 OR FILE_UPLOAD_STATUS = 3",
							null);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Caches the row's child views. newView stores one holder in the view's tag and bindView reads
	 * it back, so binding does no findViewById lookups.
	 */
	static final class ItemViewHolder {

		TextView name;

		TextView status;

		TextView speed;

		TextView progress;

		TextView downloadUrl;

		/**
		 * Container for the upload-progress widgets. bindView shows it only for status 1.
		 */
		LinearLayout group;

		SmoothProgressBar progressBar;

		/**
		 * The cancel image doubles as the row's action button. Its drawable and click behaviour
		 * depend on the row's status.
		 */
		ImageView icon, cancel;
	}

	public final class UploadFileAdapter extends CursorAdapter {

		public UploadFileAdapter(Context context, Cursor c) {
			// The true flag makes CursorAdapter requery when the cursor's content changes. That is
			// how inserts, deletes and status updates reach the list.
			super(context, c, true);
		}

		@Override
		public final View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflating with attachToRoot false lets the ListView attach the row itself.
			View view = LayoutInflater.from(context).inflate(R.layout.upload_file_item, parent, false);
			ItemViewHolder holder = new ItemViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.speed = (TextView) view.findViewById(R.id.speed);
			holder.progress = (TextView) view.findViewById(R.id.progress);
			holder.downloadUrl = (TextView) view.findViewById(R.id.downloadUrl);
			holder.group = (LinearLayout) view.findViewById(R.id.file_upload_group);
			holder.progressBar = (SmoothProgressBar) view.findViewById(R.id.progressbar);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.cancel = (ImageView) view.findViewById(R.id.cancel);
			view.setTag(holder);
			return view;
		}

		@Override
		public final void bindView(View view, Context context, Cursor cursor) {
			// Views are recycled, so bindView must set every visible property it cares about for
			// the current row's status.
			final ItemViewHolder mHolder = (ItemViewHolder) view.getTag();

			final int mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			final String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));
			final String path = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
			final String url = cursor.getString(cursor.getColumnIndexOrThrow("FILE_UPLOAD_DOWNLOADURL"));
			final int status = cursor.getInt(cursor.getColumnIndexOrThrow("FILE_UPLOAD_STATUS"));
			final long speed = cursor.getLong(cursor.getColumnIndexOrThrow("FILE_UPLOAD_SPEED"));
			final int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("FILE_TYPE"));
			final long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("FILE_SIZE"));
			final long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow("FILE_UPLOAD_CURRENT_BYTES"));

			// A negative FILE_TYPE leaves the icon as it is.
			if (fileType >= 0) {
				if (mHolder.icon != null) {
					if (fileType == 1) { // app
						ImageLoader.getInstance().displayImage("apk://" + path, mHolder.icon);
						mHolder.icon.setBackgroundColor(getResources().getColor(R.color.white));
					} else if (fileType == 2) { // photo
						// A photo without a path falls back to the generic image drawable.
						if (!TextUtils.isEmpty(path)) {
							ImageLoader.getInstance().displayImage("file://" + path, mHolder.icon);
							mHolder.icon.setBackgroundColor(getResources().getColor(R.color.white));
						} else
							mHolder.icon.setImageResource(R.drawable.img_icon);
					} else if (fileType == 3) // audio
						mHolder.icon.setImageResource(R.drawable.audio_icon);
					else if (fileType == 4) // video
						mHolder.icon.setImageResource(R.drawable.video_icon);
					else
						mHolder.icon.setImageResource(R.drawable.file_other_type_icon);
				}
			}
			mHolder.name.setText(fileName);
			// Each case sets the visibility of group, status and downloadUrl. A recycled row
			// therefore shows only the widgets of its current state.
			switch (status) {
				case 1: // uploading
					mHolder.group.setVisibility(View.VISIBLE);
					mHolder.status.setVisibility(View.GONE);
					mHolder.downloadUrl.setVisibility(View.GONE);
					mHolder.speed.setText(getString(R.string.upload_speed, ShareHelper.formatFileSize(speed)));
					mHolder.cancel.setImageResource(R.drawable.delete_bkg);
					// Percent of bytes sent. The value is multiplied by 100 before the integer
					// division to keep precision: 512 of 2048 bytes gives 51200 / 2048 = 25. A
					// total size of 0 leaves it at 0.
					int proress = 0;
					if (totalSize > 0)
						proress = (int) ((downloadSize * 100) / totalSize);
					// At 0 percent the bar is indeterminate, because no bytes have been measured
					// yet. From 1 to 99 it shows real progress. At 100 the speed text is hidden.
					if (proress == 0) {
						mHolder.progressBar.setIndeterminate(true);
						mHolder.speed.setVisibility(View.VISIBLE);
					} else if (proress < 100) {
						mHolder.progressBar.setIndeterminate(false);
						mHolder.speed.setVisibility(View.VISIBLE);
					} else if (proress == 100) {
						mHolder.speed.setVisibility(View.GONE);
					}
					mHolder.progressBar.setProgress(proress);
					// Shows bytes sent against the total, each formatted by
					// ShareHelper.formatFileSize.
					mHolder.progress.setText(String.format("%s/%s",
							ShareHelper.formatFileSize(downloadSize), ShareHelper.formatFileSize(totalSize)));
					break;
				case 2: // waiting
					mHolder.group.setVisibility(View.GONE);
					mHolder.status.setVisibility(View.VISIBLE);
					mHolder.status.setTextColor(Color.parseColor("#999999"));
					mHolder.downloadUrl.setVisibility(View.GONE);
					mHolder.status.setText(R.string.update_status_waiting);
					mHolder.cancel.setImageResource(R.drawable.delete_bkg);
					break;
				case 3: // complete
					mHolder.group.setVisibility(View.GONE);
					mHolder.status.setVisibility(View.VISIBLE);
					mHolder.status.setTextColor(Color.parseColor("#999999"));
					// The download URL line appears only when the server has returned a non-empty
					// URL.
					if (!TextUtils.isEmpty(url)) {
						mHolder.downloadUrl.setVisibility(View.VISIBLE);
						mHolder.downloadUrl.setText(url);
					} else
						mHolder.downloadUrl.setVisibility(View.GONE);

					// For completed uploads the status line shows the file size instead of a
					// status text.
					mHolder.status.setText(ShareHelper.formatFileSize(totalSize));
					mHolder.cancel.setImageResource(R.drawable.actionbar_overflow);
					break;
				// Statuses 4, 5 and 6 differ only in the red message text. Each shows the overflow
				// icon and hides the progress group and the URL.
				case 4: // cancelled
					mHolder.group.setVisibility(View.GONE);
					mHolder.status.setVisibility(View.VISIBLE);
					mHolder.status.setTextColor(Color.parseColor("#ff0000"));
					mHolder.status.setText(R.string.update_status_cancel);
					mHolder.cancel.setImageResource(R.drawable.actionbar_overflow);
					mHolder.downloadUrl.setVisibility(View.GONE);
					break;
				case 5: // cancelled, file too large
					mHolder.group.setVisibility(View.GONE);
					mHolder.status.setVisibility(View.VISIBLE);
					mHolder.status.setTextColor(Color.parseColor("#ff0000"));
					mHolder.status.setText(R.string.update_status_large_cancel);
					mHolder.cancel.setImageResource(R.drawable.actionbar_overflow);
					mHolder.downloadUrl.setVisibility(View.GONE);
					break;
				case 6: // cancelled, file empty
					mHolder.group.setVisibility(View.GONE);
					mHolder.status.setVisibility(View.VISIBLE);
					mHolder.status.setTextColor(Color.parseColor("#ff0000"));
					mHolder.status.setText(R.string.update_status_empty_cancel);
					mHolder.cancel.setImageResource(R.drawable.actionbar_overflow);
					mHolder.downloadUrl.setVisibility(View.GONE);
					break;
			}

			// A new listener is set on each bind, so it captures this row's _id, name, URL and
			// status rather than those of the view's earlier row.
			mHolder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Statuses 1 and 2 confirm before deleting the row. Status 3 opens the
					// completed menu. Statuses 4 to 6 open the failure menu. Any other status does
					// nothing.
					switch (status) {
						case 1:
							final BaseDialog downloadDialog = new BaseDialog(UploadFileActivity.this);
							downloadDialog.setMessage(getString(R.string.update_cancel_dialog_title))
									.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											downloadDialog.dismiss();
										}
									}).setPositiveButton(R.string.ok, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											downloadDialog.dismiss();
											try {
												getContentResolver().delete(UploadFileProvider.contentUri,
														"_id = ? ", new String[]{String.valueOf(mId)});
											} catch (Exception e) {
											}
										}
									}).show();
							UploadNotification.cancel(UploadFileActivity.this, mId);
							break;
						case 2:
							final BaseDialog waitingDialog = new BaseDialog(UploadFileActivity.this);
							waitingDialog.setMessage(getString(R.string.update_cancel_dialog_title))
									.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											waitingDialog.dismiss();
										}
									}).setPositiveButton(R.string.ok, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											waitingDialog.dismiss();
											try {
												getContentResolver().delete(UploadFileProvider.contentUri,
														"_id = ? ", new String[]{String.valueOf(mId)});
											} catch (Exception e) {
											}
										}
									}).show();
							break;
						case 3:
							final PopupMenu popupMenu = new PopupMenu(UploadFileActivity.this, mHolder.cancel);
							MenuInflater menuInflater = new MenuInflater(UploadFileActivity.this);
							menuInflater.inflate(R.menu.upload_complete_item_more, popupMenu.getMenu());
							popupMenu.show();
							popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
										case R.id.delete:
											final BaseDialog deleteDialog = new BaseDialog(UploadFileActivity.this);
											deleteDialog.setMessage(getString(R.string.update_delete_dialog_title))
													.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															deleteDialog.dismiss();
														}
													})
													.setPositiveButton(R.string.ok, new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															deleteDialog.dismiss();
															try {
																getContentResolver().delete(
																		UploadFileProvider.contentUri,
																		"_id = ? ",
																		new String[]{String.valueOf(mId)});
															} catch (Exception e) {
															}
														}
													}).show();
											break;
										case R.id.share_url:
											List<FileItem> items = new ArrayList<FileItem>();
											FileItem item1 = new FileItem();
											item1.name = fileName;
											item1.downloadUrl = url;
											items.add(item1);
											ShareHelper.shareDownloadUrls(UploadFileActivity.this, items);
											break;
										case R.id.copy_url:
											ShareHelper.copyToClipboard(UploadFileActivity.this, url);
											Toast.makeText(UploadFileActivity.this, R.string.copied_to_clipboard, 0)
													.show();
											break;
									}
									popupMenu.dismiss();
									return false;
								}
							});
							break;
						// Failed and cancelled rows offer delete or re-upload through the failure
						// menu.
						case 6:
						case 4:
						case 5:
							if (mHolder.cancel != null) {
								final PopupMenu pop = new PopupMenu(UploadFileActivity.this, mHolder.cancel);
								MenuInflater failureInflater = new MenuInflater(UploadFileActivity.this);
								failureInflater.inflate(R.menu.upload_failure_item_more, pop.getMenu());
								pop.show();
								pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
											case R.id.popumenu_delete:
												final BaseDialog deletePopDialog = new BaseDialog(UploadFileActivity.this);
												deletePopDialog
														.setMessage(getString(R.string.update_delete_dialog_title))
														.setNegativeButton(R.string.Cancel,
																new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		deletePopDialog.dismiss();
																	}
																})
														.setPositiveButton(R.string.ok, new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																deletePopDialog.dismiss();
																try {
																	getContentResolver()
																			.delete(UploadFileProvider.contentUri,
																					"_id = ? ",
																					new String[]{String.valueOf(mId)});
																} catch (Exception e) {
																}
															}
														}).show();
												break;
											case R.id.re_upload:
												// put the item back into the waiting state and restart the upload service
												ContentValues values = new ContentValues();
												// Status 2 is the waiting state. The requery rebinds
												// the row as waiting, and the service is started so
												// it can pick the row up.
												values.put("FILE_UPLOAD_STATUS", 2);
												getContentResolver().update(UploadFileProvider.contentUri, values,
														"_id = ? ", new String[]{String.valueOf(mId)});
												startService(new Intent(UploadFileActivity.this, UploadService.class));
												break;
										}
										pop.dismiss();
										return false;
									}
								});
							}
							break;
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go straight to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		FragmentManager fm = getSupportFragmentManager();
		// Fragments on the back stack are popped first, before the back key leaves the screen.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			// When this activity is the root of its task, DialogHelper.startMainForShare is called
			// instead of just finishing.
			if (isTaskRoot()) {
				DialogHelper.startMainForShare(this);
			} else {
				finish();
			}
		}

		// The back key is still passed to the superclass afterwards.
		return super.onKeyDown(keyCode, event);
	}
}
