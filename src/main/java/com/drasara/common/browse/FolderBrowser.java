/*
 * Shows the entries of one folder as list rows and lets the user move down into subfolders. The
 * constructor loads the first listing from the FileLister, reads stored settings and builds two
 * lookup tables. One maps configured paths to an app package and whether that app is uninstalled;
 * the other maps well-known folder names to icons. FileAdapter reads the shared entries list and
 * the lister's current directory for each row, then decorates it with the file icon, size,
 * selection state, an app badge and a system-folder badge. Tapping a folder row reloads entries in
 * place through setEntries; tapping a file row is passed to the listener.
 */
package com.drasara.common.browse;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.model.AppsProvider;
import com.drasara.util.FileUtils;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.crypto.StringCipher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;

public final class FolderBrowser implements View.OnClickListener {
    
    final Context context;
    public FileAdapter adapter;
    public ArrayList<String> selectedPaths;
    public OnFolderChangeListener listener;
    /**
     * Top margin given only to the row at position 0; getView resets every other row to 0 because
     * row views are recycled.
     */
    int firstItemTopMargin;
    final FileLister lister;
    private ArrayList<String> entries;
    private boolean inProgress = false;
    private boolean paused = false;
    public boolean showCheckbox = true;
    private ThumbnailLoader loadTask;
    private int selectedIndex = -1;
    
    // 路径配置信息缓存
    private HashMap<String, ArrayList> pathConfigs = new HashMap<String, ArrayList>();
    /**
     * 加载应用的路径配置信息
     */
    @SuppressWarnings("unchecked")
    public final void loadPathConfigs() {
        // The cache is cleared first, so a second call replaces every mapping rather than adding
        // to it.
        pathConfigs.clear();
        // 获取所有配置信息
        String appFilesInfo = prefs.getString("attention_apps_info_config", "");
        // 解密
        appFilesInfo = StringCipher.decrypt(appFilesInfo, -15);
        // The decrypted settings string is reduced to the path-config JSON, an array of objects
        // that each hold a "pkgName" and a "pathConfig" array of relative paths.
        String pathInfo = ShareHelper.getAppPathConfig(appFilesInfo);
        
        if (pathInfo.isEmpty()) {
            return;
        }
        try {
            // Any JSON or other exception ends the loop early, and the paths already put in the
            // cache stay there.
            JSONArray jsonArray = new JSONArray(pathInfo);
            // 更新缓存
            for (int i = 0; i < jsonArray.length(); i++) {
                // 获取应用的包名，获取该包名是否有被卸载掉
                String pkgName = jsonArray.getJSONObject(i).getString("pkgName");
                
                // 配置文件中配置了的所有APP信息
                String[] selection = new String[] { pkgName };		
                // Install state comes from the app content provider's row for this package; with
                // no row, the flag keeps its default of true and the app is treated as
                // uninstalled.
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(AppsProvider.CONTENT_URI, 
            			null, 
            			"PACKAGE_NAME = ? ", selection, null);
                // 默认的情况下，该应用未被安装
                boolean uninstallFlag = true;
                // 表示该应用已经被安装到手机了
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                	// The APP_IS_UNINSTALL column is read as an int, and only the value 1 marks
                	// the app as uninstalled.
                	uninstallFlag = cursor.getInt(
                			cursor.getColumnIndexOrThrow("APP_IS_UNINSTALL")
                			) == 1;
                }
                cursor.close();
                // 对该条应用所有配置的路径进行处理
                for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("pathConfig").length(); j++) {
                    // 所配置的路径
                    String path = jsonArray.getJSONObject(i).getJSONArray("pathConfig").getString(j);
                    // 将路径和对应的配置信息添加到缓存中
                    ArrayList infos = new ArrayList();
                    // 在配置文件中所对应的包名
                    infos.add(pkgName);	
                    // 该应用是否已经被卸载
                    infos.add(uninstallFlag);
                    // Each value is a two-item list of [package name, uninstalled flag], and
                    // getView casts the items in that order. If two apps list the same path, the
                    // later one in the array wins.
                    pathConfigs.put(path, infos);    
                }
            }
        } catch (JSONException e) {
        } catch (Exception ex) {
        }
    }
    
    /**
     * Root of the SD card as read from preferences; getView compares it with currentPath to work
     * out which storage root the listing belongs to.
     */
    private String sdCardPath;
    private String externalPath;
    // 系统文件夹图标
    private HashMap<String, Integer> systemFolderIcons = new HashMap<String, Integer>();
    
    // 当前缓存数据的路径
    private String currentPath;
    
    private String thumbnailDir;
    
    private SharedPreferences prefs;
    
    private int sortMode;
    
    /**
     * The byte parameter only gives this constructor a signature separate from the public one. It
     * calls peek on the lister's path stack, which throws EmptyStackException when the stack is
     * empty, so the stack must already hold at least one path.
     */
    private FolderBrowser(Context context, FileLister lister, String initialPath, byte dummy) {
        this.context = context;
        this.lister = lister;
        currentPath = initialPath;
        sortMode = 0;
        FileLister listers = lister;
        Stack<String> stacks = listers.pathStack;
        stacks.size();
        initialPath.equals(stacks.peek());
        // The initial path is pushed only when it is not already on top, so the same path is not
        // stacked twice in a row.
        if (!initialPath.equals(listers.pathStack.peek())) {
        	listers.pathStack.push(initialPath);
        }
        // 加载当前目录下的文件
        ArrayList afiles = listers.loadFiles(listers.pathStack.peek());
        // The loaded list is copied into a new list, and FileAdapter later keeps this list as its
        // backing data.
        entries = new ArrayList<String>(afiles);
        // prefs must be set before loadPathConfigs runs further down, because that method reads
        // the stored config through it.
        prefs = this.context.getSharedPreferences("ZalveVia", 
        		Context.MODE_PRIVATE);
        sdCardPath = prefs.getString("sd_card_path", "");
        externalPath = Environment.getExternalStorageDirectory().getPath();
        thumbnailDir = FileUtils.getIconCachePath();
        // 加载应用配置信息
        loadPathConfigs();
        //系统文件夹图标信息
        systemFolderIcons.put("Android", R.drawable.ic_system_android);
        systemFolderIcons.put("DCIM", R.drawable.ic_system_dcim);
        systemFolderIcons.put("Download", R.drawable.ic_system_download);
        systemFolderIcons.put("Pictures", R.drawable.ic_system_pic);
        systemFolderIcons.put("Ringtones", R.drawable.ic_system_ring);
        systemFolderIcons.put("Music", R.drawable.ic_system_music);
        systemFolderIcons.put("Movies", R.drawable.ic_system_video);
        systemFolderIcons.put("bluetooth", R.drawable.ic_system_bluetooth);
        // Lookups are case-sensitive, so both spellings of the bluetooth folder get their own key.
        systemFolderIcons.put("Bluetooth", R.drawable.ic_system_bluetooth);
    }
    
    public FolderBrowser(Context context, FileLister lister, String initialPath) {
        this(context, lister, initialPath, (byte) 0);
    }
    
    /**
     * Sets the cancelled flag on the running thumbnail task, if there is one, and drops the
     * reference so that a later load starts fresh.
     */
    public final void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancelled = true;
            loadTask = null;
        }
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing; for example, with 3
     * entries, positions -1 and 3 both return null.
     */
    public final String getEntry(int position) {
        if (position <= entries.size() - 1 && position >= 0) {
            return entries.get(position);
        } else {
            return null;
        }
    }

    /**
     * The list is emptied and refilled in place rather than replaced, because the ArrayAdapter
     * holds this same list object and would otherwise keep showing the old one.
     */
    public final void setEntries(ArrayList<String> newEntries) {
        if (!entries.isEmpty()) {
            entries.clear();
        }
        for (String str : newEntries) {
            entries.add(str);
        }
        // The adapter must already have been assigned by the caller before this runs, or the call
        // fails.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onListChanged();
        }
    }

    @Override
    public final void onClick(View view) {
    }

    private static final class ViewHolder {

        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        ImageView checkView;
        ImageView appFlagView;
        ImageView systemFlagView;
        LinearLayout checkboxContainer;
        LinearLayout itemLayout;
    }

    public interface OnFolderChangeListener {

        void onItemClicked(File folder, int pos);
        void onListChanged();
    }
    
    /**
     * Row adapter over the shared entries list. Every row's file is resolved against
     * lister.currentDir, so that field must match whatever entries currently holds.
     */
    public final class FileAdapter
    extends ArrayAdapter<String> {
        public FileSelection checker;
        public ArrayList<Integer> selectedPositions;

        private final int kilobyte = 1024;
        private final int megabyte = kilobyte * kilobyte;        
        private final int gigabyte = megabyte * kilobyte;
        private String sizeText;
        
        public FileAdapter() {
            super(context, R.layout.tablerow, entries);
        }

        private void addSelected(String fPath) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<String>();
            }
            selectedPaths.add(fPath);
        }        
        
        /**
         * Toggles one row's selection, keeping the path list and the position list in step. The
         * first call, while selectedPaths is still null, always selects; later calls deselect if
         * the path is already selected and select otherwise.
         */
        public final void toggleSelection(int position, String filePath) {
            if (selectedPositions == null) {
                selectedPositions = new ArrayList<Integer>();
            }
            
            if (selectedPaths == null) {
            	selectedPositions.add(position);
            	addSelected(filePath);
            } else if (selectedPaths.contains(filePath)) {
                if (selectedPositions.contains(position)) {
                    // The position is boxed to an Integer so that remove(Object) is called;
                    // remove(int) would treat it as an index and remove the wrong item.
                    selectedPositions.remove(new Integer(position));
                }
                selectedPaths.remove(filePath);
            } else {
                selectedPositions.add(position);
                addSelected(filePath);
            }
            
            final FileAdapter adapter = FileAdapter.this;
            adapter.notifyDataSetChanged();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            
            // A blank View is returned for positions past the end so that a stale count from the
            // list cannot index out of bounds.
            if (position >= entries.size()) {
                return new View(context);
            }
            
            final String parent1 = lister.currentDir; 
            final String name = entries.get(position);
            // 获取当前路径
            final File file = new File(parent1 + File.separator + name);
            
            final ViewHolder holder;
            // New row views are inflated and their children cached in a ViewHolder; recycled rows
            // reuse the holder from their tag, so every branch below must set or hide each child
            // view.
            if (convertView == null) {
                LayoutInflater itemInflater = (LayoutInflater) context.getSystemService(
                		Context.LAYOUT_INFLATER_SERVICE);
                convertView = itemInflater.inflate(R.layout.tablerow, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.checkboxContainer = (LinearLayout) convertView.findViewById(R.id.outside_checkbox);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.checkView = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.appFlagView = (ImageView) convertView.findViewById(R.id.app_flag);
                holder.systemFlagView = (ImageView) convertView.findViewById(R.id.system_folder_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }            
            if (file.isDirectory()) {
                holder.iconView.setImageResource(R.drawable.file_icon);
                holder.checkView.setImageResource(R.drawable.file_more);
                holder.checkboxContainer.setVisibility(View.GONE);                
            } else {
                holder.checkboxContainer.setVisibility(View.VISIBLE);
                FileUtils.displayFileIcon(context, file.getAbsolutePath(), holder.iconView);
            }
            // A row shows as checked when the path is held by the FileSelection checker; the
            // adapter's own selectedPaths list is not consulted here.
            if (checker != null
            		&& checker.contains(file.getAbsolutePath())) {
            	holder.checkView.setImageResource(R.drawable.checkbox_selected);
            } else {
            	holder.checkView.setImageResource(R.drawable.checkbox_normal);
            }
            
            // 设置大小
            if (file.isDirectory()) {
            	holder.sizeView.setVisibility(View.GONE);
            } else {
            	// Only files show a size; folder rows hide the size view, so a recycled file row
            	// does not keep showing its old size.
            	sizeText = ShareHelper.formatFileSize(file.length());
            	holder.sizeView.setText(sizeText);  
            	holder.sizeView.setVisibility(View.VISIBLE);
            }
            // 显示名称
            holder.nameView.setText(file.getName());
            // 当前目录所在的存储根路径
            String rootPath;
            // Works out the storage root from currentPath. When currentPath is exactly either
            // root, it is the root itself; otherwise the root is the first root path it contains.
            // For example, with sdCardPath "/storage/sd", currentPath "/storage/sd/Music" gives
            // rootPath "/storage/sd".
            if (!currentPath.equals(sdCardPath) && !currentPath.equals(externalPath)) {
            	if (currentPath.contains(sdCardPath)) {
            		rootPath = sdCardPath;
            	} else if (currentPath.contains(externalPath)) {
            		rootPath = externalPath;
            	} else {
            		rootPath = "";
            	}
            } else {
            	rootPath = currentPath;
            }
            // 应用图标信息
            String packageName = "";
            boolean uninstallFlag = false;
            // These three paths pick the badge rule. With rootPath "/sdcard" and name
            // "Screenshots", a row in "/sdcard/Pictures" looks up the key "Pictures/Screenshots".
            // A row directly in "/sdcard" looks up "Screenshots", and a row in
            // "/sdcard/Android/data" uses the folder name itself as the package.
            String sdCardPictures = rootPath + File.separator + "Pictures";
            String androidPath = rootPath + File.separator + "Android" + File.separator + "data";
            String comparePath = "Pictures" + File.separator + name;
            if (parent1.equals(sdCardPictures)) {
            	if (pathConfigs != null) {
            		//根据所在的路径，获取对应的包名信息
            		if (pathConfigs.get(comparePath) != null) {
            			packageName = (String)pathConfigs.get(comparePath).get(0);
            			uninstallFlag = (Boolean)pathConfigs.get(comparePath).get(1);
            		} 
            	}
            }
            else if (parent1.equals(rootPath)) {
            	if (pathConfigs != null) {
            		//根据所在的路径，获取对应的包名信息
            		if (pathConfigs.get(name) != null) {
            			packageName = (String)pathConfigs.get(name).get(0);
            			uninstallFlag = (Boolean)pathConfigs.get(name).get(1);
            		} 
            	}
            }           
            else if(parent1.equals(androidPath)) {
            	// Under Android/data each folder name is taken as a package name; no config lookup
            	// and no uninstall check are done.
            	packageName = name;
            }
            // 未配置包名时不标记为已卸载
	            if (packageName.equals("")) {
	            	// With no package found there is no badge, so the uninstalled state is
	            	// cleared.
	            	uninstallFlag = false;
	            }
	            // 系统路径及图标
	            int systemResId = 0;
	            // System-folder icons apply only to folders directly under the storage root,
	            // matched by their exact name.
	            if (parent1.equals(rootPath)) {
	            	if (systemFolderIcons != null) {
	            		if(systemFolderIcons.containsKey(name)) {
	            			systemResId = systemFolderIcons.get(name);
	            		}
	            	}
	            }           
	            // Configured app folders outside Android/data get the cached PNG icon from the
	            // thumbnail directory, named after the package.
	            if (packageName != null && !packageName.isEmpty() && !parent1.equals(androidPath)) {
                	final String iconPath = "file://" + thumbnailDir + File.separator 
                		+ packageName + ".png";
                	
                    ImageLoader.getInstance().displayImage(iconPath, 
                    		holder.appFlagView, 
    			        	ImageOptions.createIconOptions(0, 0, 0));
                    
                    // 是否卸载
                    if (uninstallFlag) {
                    	ImageView imageView = holder.appFlagView;
                    	// Saturation 0 turns the badge grey to mark an app that is no longer
                    	// installed. Otherwise resetImageView is applied, so a recycled row does
                    	// not keep the grey filter.
                    	ColorMatrix matrix = new ColorMatrix();
						matrix.setSaturation(0);
						imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
						imageView.setAlpha(255);
                    } else {
                    	ShareHelper.resetImageView(holder.appFlagView);
                    }
                    
                    holder.appFlagView.setVisibility(View.VISIBLE);
                }
                else if (packageName != null && !packageName.isEmpty() && parent1.equals(androidPath)) {
                	// Folders under Android/data load the badge from a package-name URI rather
                	// than from the thumbnail cache file.
                	final String iconPath = "pkg://" + packageName;
                	
                    ImageLoader.getInstance().displayImage(iconPath, 
    	                    holder.appFlagView,  
    			        	ImageOptions.createIconOptions(0, 0, 0));
                    holder.appFlagView.setVisibility(View.VISIBLE);  
                    ShareHelper.resetImageView(holder.appFlagView);
                }
                else {
                	holder.appFlagView.setVisibility(View.GONE);	
                }
	            
	            // 系统文件夹图标
	            if (systemResId != 0 && parent1.equals(rootPath)) {
	            	// The badge is shown only when a resource id was found for a folder directly
	            	// under the root; every other row hides it, so recycled rows are cleared.
	            	ImageView imageView = holder.systemFlagView;
	            	imageView.setImageResource(systemResId);
	            	imageView.setVisibility(View.VISIBLE);	
	            }
	            else {
	            	holder.systemFlagView.setVisibility(View.GONE);	
	            }         
            
            // A new listener is attached on each bind, so it captures this row's current file and
            // position rather than those of a recycled view.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opening a folder requires read access; an unreadable folder only shows a
                    // toast and leaves the listing unchanged.
                    if (file.isDirectory()) {
                        if (file.canRead()) {
                        	if (listener != null) {
	                            cancelLoad();
                        	}
                            // currentDir is updated before the reload because getView builds every
                            // row's File from it.
                            lister.currentDir = file.getAbsolutePath();
                            setEntries(lister.loadFiles(file.getAbsolutePath()));
                            if (listener != null) {
                            	listener.onListChanged();
                            }
                        } else {
                            Toast.makeText(context, "Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
	                		if (listener != null) {
	                			// Plain files are not opened here; the file and its row position
	                			// are passed to the listener, and nothing happens without one.
	                			listener.onItemClicked(file, position);
	                		}
                    }
                }
            });  
            // 位置
            RelativeLayout.LayoutParams
			llp = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
			// The margin is written only when it differs, and the params are set again afterwards
			// so that a recycled view takes the right margin for its new position.
			if (position == 0) {
				if (llp.topMargin != firstItemTopMargin) {
					llp.topMargin = firstItemTopMargin;
				}
			} else {
				if (llp.topMargin != 0) {
					llp.topMargin = 0;
				}
			}
			holder.itemLayout.setLayoutParams(llp);
            return convertView;
        }

    }
}
