/*
 * A process-wide singleton that scans the launcher packages on first use, builds one item per
 * package, replaces the applist rows and reports progress to registered listeners. A preference
 * flag is set only after a successful save, so later calls return at once, while a failed save
 * leaves the flag unset and the next call scans again. Listeners get onStart with the count,
 * onProgress after each package, and then either onLoaded or onEmpty. Old rows are cleared through
 * AppsProvider, but new rows are written directly through AppListDbHelper into the same database.
 */
package com.drasara.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.drasara.bean.AppItem;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppListManager{
  private static AppListManager instance;
  private Context context;
  /**
   * A CopyOnWriteArrayList lets listeners be added or removed while a scan iterates on another
   * thread, and each iterator sees a snapshot.
   */
  public List<AppListListener> listeners = new CopyOnWriteArrayList<AppListListener>();

  public static AppListManager getInstance(Context context){
    if (instance == null)
    	AppListManager.instance = new AppListManager(context);
    return AppListManager.instance;
  }

  private AppListManager(final Context context){
    // Only the application context is kept, so the singleton does not hold on to the caller's
    // activity.
    this.context = context.getApplicationContext();
  }
  
  /**
   * Synchronized so that overlapping calls run one at a time, and a call that follows a successful
   * save sees the flag and does nothing. Listener callbacks run on the calling thread.
   */
  final synchronized void initIfNeeded()
  {
    int done = 0;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    if (!prefs.getBoolean("APPS_DB_INITEDAPP_VERSION", false)){
      Set<String> packages = DeviceUtils.getInstalledLauncherPackages(this.context);
      int total = packages.size();
      if (this.listeners != null){
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext())
          ((AppListListener)iterator.next()).onStart(total);
      }
      // With no packages, listeners get onStart(0) and then onEmpty, and the flag stays unset.
      if ((packages != null) && (packages.size() == 0)){
        notifyEmpty();
      }else{
        List<AppItem> apps = new ArrayList<AppItem>();
        Iterator<String> packageIterator = packages.iterator();
        while (packageIterator.hasNext()){
          String packageName = packageIterator.next();
          apps.add(ShareHelper.getAppInfo(this.context, packageName));
          done++;
          // With 3 packages, listeners see (3,1), (3,2) and then (3,3).
          notifyProgress(packages.size(), done);
        }
        // Existing rows are removed before the insert, and the result of clearApps is not checked.
        clearApps();
        if (saveApps(apps)){
          // apply writes the flag asynchronously, but later reads in this process see it at once.
          prefs.edit().putBoolean("APPS_DB_INITEDAPP_VERSION", true).apply();
          notifyLoaded(apps);
        }else{
          notifyEmpty();
        }
      }
    }
  }

  /**
   * All rows go in inside one transaction, and any exception returns false.
   */
  private boolean saveApps(List<AppItem> applist){
    SQLiteDatabase db = null;
    try
    {
      db = new AppListDbHelper(context).getWritableDatabase();
      db.beginTransaction();
      for (AppItem appItem : applist)
      {
        ContentValues values = new ContentValues();
        values.put("APP_NAME", appItem.label);
        values.put("PACKAGE_NAME", appItem.packageName);
        values.put("APP_VERSION", appItem.versionName);
        values.put("APP_SIZE", appItem.sizeText);
        values.put("APP_LAST_MODI_VALUE", Long.valueOf(appItem.modified));
        values.put("APP_LAST_MODI", appItem.modifiedText);
        values.put("APP_SIZE_VALUE", Long.valueOf(appItem.size));
        values.put("APP_APK_PATH", appItem.apkPath);
        values.put("APP_TYPE", Integer.valueOf(appItem.sortOrder));
        // Every stored row starts with its uninstall flag set to 0.
        values.put("APP_IS_UNINSTALL", Integer.valueOf(0));
        db.insert("applist", null, values);
      }
      // Marking the transaction successful before ending it is what commits the inserts, and
      // without this step endTransaction rolls them back.
      db.setTransactionSuccessful();
      db.endTransaction();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      if (db != null){
    	db.close();
      }
    }
    
    return true;
  }
  
  private boolean clearApps(){
    try {
    	ContentResolver resolver = context.getContentResolver();
    	resolver.delete(AppsProvider.CONTENT_URI , null, null);
    	return true;
    } catch (Exception e) {
    	e.printStackTrace();
    }
    // Reached only when the delete throws.
    return false;
  }

  public final void removeListener(AppListListener appListListener)
  {
    this.listeners.remove(appListListener);
  }

  private void notifyEmpty(){
	if (listeners != null) {
	  Iterator iterator = listeners.iterator();
	  while (true){
		if (!iterator.hasNext())
		  break;
			((AppListListener)iterator.next()).onEmpty();
		}
	}
  }

  private void notifyLoaded(final List<AppItem> applist){
    if (listeners != null){
      Iterator iterator = listeners.iterator();
      while (true)
      {
        if (!iterator.hasNext())
          break;
        ((AppListListener)iterator.next()).onLoaded(applist);
      }
    }
  }

  private void notifyProgress(int max,int pos){
    if (this.listeners != null){
      Iterator iterator = this.listeners.iterator();
      while (true)
      {
        if (!iterator.hasNext())
          break;
        ((AppListListener)iterator.next()).onProgress(max, pos);
      }
    }
  }

  public static final class AppListDbHelper extends SQLiteOpenHelper{
    AppListDbHelper(final Context context){
      // Changing the version number makes SQLite call onUpgrade on the next open, and onUpgrade
      // drops every stored row.
      super(context, "fastuninstaller", null, 11);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db){
      db.execSQL("CREATE TABLE applist (_id INTEGER PRIMARY KEY,APP_NAME TEXT,PACKAGE_NAME TEXT,APP_VERSION TEXT,APP_SIZE TEXT, APP_SIZE_VALUE LONG, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG, APP_IMAGE TEXT,APP_APK_PATH TEXT, APP_IS_PREINSTALL TEXT, APP_TYPE INTEGERAPP_UPDATE_TYPE INTEGER, APP_IS_UNINSTALL INTEGER)");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db,final int i,final int i2){
      db.execSQL("DROP TABLE IF EXISTS applist");
      onCreate(db);
    }
  }

  /**
   * Callbacks arrive on the thread running initIfNeeded, not necessarily the UI thread.
   */
  public static abstract interface AppListListener{
    public abstract void onEmpty();
    public abstract void onStart(int total);
    public abstract void onProgress(int total, int current);
    public abstract void onLoaded(List<AppItem> originals);
  }
}
