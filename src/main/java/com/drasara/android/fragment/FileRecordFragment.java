/*
 * Lists the files found under a fixed folder on external storage. onActivityCreated starts
 * FileScanTask, which walks the folder tree through scanDirectory and sorts the results newest
 * first. When the scan finishes, the task either shows the empty layout or installs a
 * FileRecordAdapter. Each row shows a name, an icon and a formatted size: tapping the row opens
 * the file, while the operation icon offers open or install, delete and details. The adapter and
 * the details dialog are kept in fragment fields so that listeners created inside getView can
 * reach them, and delete edits the adapter's list in place.
 */
package com.drasara.android.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.bean.AppItem;
import com.drasara.bean.FileItem;
import com.drasara.util.DialogFactory;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.view.BaseDialog;
import com.drasara.view.OperationDialog;
import com.beldavia.utils.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileRecordFragment extends BaseListFragment {
    private ListView listView;
    private LayoutInflater inflater;
    private int iconSize;
    private LinearLayout emptyLayout2;
    private LinearLayout loadingLayout2;
    private final int requestOpen = 100;
    private final int requestDelete = 101;
    private final int requestDetails = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.file_record_act, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept in a field because getView inflates rows with it.
        inflater = getActivity().getLayoutInflater();

        listView = getListView();

        // FileScanTask toggles both layouts, so they must be found before the task is executed,
        // since onPreExecute touches them at once.
        emptyLayout2 = (LinearLayout) getView().findViewById(R.id.id_empty_history_layout);
        loadingLayout2 = (LinearLayout) getView().findViewById(R.id.loading_layout);

        iconSize = getResources().getDimensionPixelSize(R.dimen.download_manager_item_icon_size);

        // Root of the scan is a fixed folder directly under the external storage directory; if it
        // is missing or empty, scanDirectory returns without adding anything and the empty layout
        // appears.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "4ShareApps";
        FileScanTask reloadItemsTask = new FileScanTask(getActivity());
        reloadItemsTask.execute(new String[]{path});//获取用户的sdcard路经
    }

    @Override
    protected final void reload() {

    }

    /**
     * 文件扫描任务
     */
    final class FileScanTask extends BackgroundTask {
        private Context context;

        @Override
        protected final Object doInBackground(Object[] params) {
            // The path array passed to execute arrives as params, and only its first element is
            // scanned.
            String[] directory = (String[]) params;

            List<FileItem> items = new ArrayList<FileItem>();
            scanDirectory(items, directory[0]);//获得路经下的文件的列表

            // Sorts newest first: with lastModified 2000 on the left and 1000 on the right, diff
            // is 1000, so -1 puts the left item ahead, while equal times compare as 0.
            Collections.sort(items, new Comparator<FileItem>() {
                public int compare(FileItem leftFile, FileItem rightFile) {
                    long diff = leftFile.lastModified - rightFile.lastModified;
                    return (diff > 0) ? -1 : ((diff == 0) ? 0 : 1);
                }
            });

            return items;
        }

        @Override
        protected final void onPreExecute() {
            // Hides any earlier empty message and shows the loading layout until onPostExecute
            // swaps them.
            emptyLayout2.setVisibility(View.GONE);
            loadingLayout2.setVisibility(View.VISIBLE);
        }

        @Override
        protected final void onPostExecute(Object result) {
            List<FileItem> items = (List<FileItem>) result;

            loadingLayout2.setVisibility(View.GONE);
            // On an empty result no adapter is set, so the list keeps whatever adapter it had and
            // only the empty layout is shown.
            if (items.size() > 0) {
                // Stored in the fragment field so that the delete listener can remove entries from
                // adapter.items.
                adapter = new FileRecordAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            } else {
                emptyLayout2.setVisibility(View.VISIBLE);
            }
        }

        public FileScanTask(Context context) {
            this.context = context;
        }
    }

    /**
     * Caches a row's subviews in the row's tag so that recycled rows skip findViewById.
     */
    private static final class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView operation;
        TextView size;
    }

    /**
     * Depth-first walk that appends to items; a directory whose listing is null or has no entries
     * ends that branch without error.
     */
    private void scanDirectory(List<FileItem> items, String directory) {
        File dir = new File(directory);

        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        for (File f : files) {

            if (f.isDirectory()) {
                // Subdirectories are recursed into and are never added as items themselves.
                scanDirectory(items, f.getAbsolutePath());
                continue;
            }

            // Files ending in .tmp are skipped, e.g. a name such as a.apk.tmp never appears in the
            // list.
            if (f != null && !TextUtils.isEmpty(f.getName()) && f.getName().endsWith(".tmp")) {
                continue;
            }
            final FileItem item = new FileItem();
            item.size = f.length();
            item.path = f.getAbsolutePath();
            item.name = f.getName();
            item.lastModified = f.lastModified();
            item.type = ShareHelper.getFileTypeCode(f.getName());

            boolean addToList = true;
            // The code treats type 1 as an APK and keeps it only if the fragment still has an
            // activity, the file exists, is at least 1024 bytes, and PackageManager returns
            // archive info for it; any failed check drops the file.
            if (1 == item.type) {
                //判断此apk是否正常的
                final Context context = getActivity();
                final String downloadPath = item.path;
                File apkFile = null;
                if (context != null && !TextUtils.isEmpty(downloadPath)
                        && (apkFile = new File(downloadPath)).exists()
                        && apkFile.length() >= 1024) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                            PackageManager.GET_CONFIGURATIONS);
                    if (packageInfo != null) {
                        addToList = true;
                    } else {
                        // 无效的文件
                        addToList = false;
                    }
                } else {
                    // 文件无效
                    addToList = false;
                }
            }
            // 是否显示
            if (addToList) {
                items.add(item);
            }
        }
    }

    final class FileRecordAdapter extends BaseAdapter {
        List<FileItem> items;
        private Context context;

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Positions double as ids, so ids shift after delete removes an earlier row.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup arg2) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.file_record_item, null);

                holder.icon = (ImageView) convertView
                        .findViewById(R.id.record_icon);

                holder.name = (TextView) convertView
                        .findViewById(R.id.record_name);

                holder.size = (TextView) convertView
                        .findViewById(R.id.record_size);

                holder.operation = (ImageView) convertView
                        .findViewById(R.id.record_operation);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final FileItem item = items.get(position);
            Context activity = getActivity();
            TextView nameView = holder.name;
            String path = item.path;
            String fileName = item.name;
            int type = item.type;
            if (nameView != null) {
                // APK rows show the app label read from the archive and fall back to the file name
                // when no info comes back.
                if (type == 1) {
                    // 显示apk的应用名称
                    AppItem appItem = ShareHelper.getArchiveInfo(activity, path);
                    if (appItem != null) {
                        nameView.setText(appItem.label);
                    } else {
                        nameView.setText(fileName);
                    }
                } else if (type == 3) {
                    // 不显示扩展名
                    if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                        nameView.setText(fileName.substring(0, fileName.lastIndexOf(".")));
                    } else {
                        nameView.setText(fileName);
                    }
                } else {
                    nameView.setText(fileName);
                }
            }

            FileUtils.displayFileIcon(getActivity(), item.path, holder.icon);
            holder.size.setText(ShareHelper.formatFileSize(item.size));

            holder.operation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps once the fragment is detached, since every dialog and action
                    // here needs its activity.
                    if (!isAdded() || item == null) {
                        return;
                    }

                    final OperationDialog dialog = new OperationDialog(getActivity());

                    // The first entry is labelled Install for APKs and Open otherwise, and both
                    // labels go through openFileByType.
                    dialog.addItem(item.type == 1 ? R.string.Install : R.string.open, new View.OnClickListener() {

                        @Override
                        public void onClick(View paramVIew) {
                            ShareHelper.openFileByType(FileRecordFragment.this.getActivity(), item.type, item.path);

                            dialog.dismiss();
                        }
                    });

                    dialog.addItem(R.string.menu_delete, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String path = item.path;
                            // Only an existing regular file is deleted from disk; the row is
                            // removed from the list in every case.
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                            // Removes the captured item object from the list shared with the
                            // adapter, then refreshes the list view.
                            adapter.items.remove(item);
                            adapter.notifyDataSetInvalidated();
                            dialog.dismiss();
                        }
                    });

                    dialog.addItem(
                            R.string.details,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The text dialog is kept in the fragment field because its
                                    // close listener is created before the dialog exists and can
                                    // only reach it through that field.
                                    FileRecordFragment.this.dialog = DialogFactory.createTextDialog(
                                            FileRecordFragment.this.getActivity(),
                                            FileRecordFragment.this.getString(R.string.details),
                                            FileRecordFragment.this.getString(R.string.file_path, item.path),
                                            -1, null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileRecordFragment.this.dialog.dismiss();
                                        }
                                    }

                                    );
                                    // Here dialog names the local OperationDialog, which shadows
                                    // the field, so this closes the menu while the details dialog
                                    // stays open.
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });

            // Tapping the row outside the operation icon opens the file directly, without the
            // menu.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openFileByType(FileRecordFragment.this.getActivity(), item.type, item.path);
                }
            });
            return convertView;
        }

        public FileRecordAdapter(Context context, List<FileItem> items) {
            this.context = context;
            this.items = items;
        }
    }

    /**
     * Holds the current details dialog so that its own close listener can dismiss it.
     */
    BaseDialog dialog;
    /**
     * Set by FileScanTask.onPostExecute and still null until a scan returns at least one file.
     */
    FileRecordAdapter adapter;

}
