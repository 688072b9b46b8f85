/*
 * Builds the ordered list of home categories from the "ZalveVia" preferences. loadCategories first
 * runs a one-time migration that appends clean_category_shown to a saved JSON order that lacks it.
 * It then creates one CategoryEntry per category, reading its visibility from a boolean preference
 * named by the entry's prefKey. Finally it orders the visible entries by the saved category_sort
 * array. The prefKey strings made here are the same ones CategoryClickListener switches on and
 * CategoryAdapter uses to look up counts.
 */
package com.drasara.android.fragment.home;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.fragment.BaseListFragment;
import com.drasara.util.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class HomeCategories extends FeedAdHelper {

    /**
     * Plain data for one category tile; visible stays false until loadCategories reads it from
     * preferences.
     */
    public static final class CategoryEntry {
        int titleRes;
        int iconRes;
        String prefKey;
        boolean visible;
        boolean showCount;
        int backgroundRes;
        public CategoryEntry(int titleRes, int iconRes,
                             boolean showCount, String prefKey, int backgroundRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.showCount = showCount;
            this.prefKey = prefKey;
            this.backgroundRes = backgroundRes;
        }
    }

    public static final class CategoryViewHolder {
        public GridView grid;
        public TextView title;
        public ImageView icon;
        public LinearLayout container;
    }


    /**
     * The fragment must be attached, since getActivity supplies both the preferences and the SD
     * card check.
     */
    public static List<CategoryEntry> loadCategories(BaseListFragment f) {
        SharedPreferences pref = f.getActivity().getSharedPreferences("ZalveVia", 0);
        String order = pref.getString("category_sort", "");
        // The check_category_sort flag is written even when the order is empty or fails to parse,
        // so the migration never runs twice.
        if (!pref.getBoolean("check_category_sort", false)) {
            if (!TextUtils.isEmpty(order)) {
                try {
                    JSONArray o = new JSONArray(order);
                    boolean contains = false;
                    for (int i = 0; i < o.length(); i++) {
                        String key = o.optString(i);
                        // Matching ignores case, so a differently cased clean key also counts as
                        // present.
                        if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("clean_category_shown")) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        // For example ["app_category_shown","photo_category_shown"] becomes
                        // ["app_category_shown","photo_category_shown","clean_category_shown"].
                        o.put("clean_category_shown");
                        order = o.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commit writes synchronously, so the rewritten order is stored before it is read back
            // below.
            pref.edit().putBoolean("check_category_sort", true).putString("category_sort", order.toString()).commit();

        }
        SharedPreferences mPrefs = f.getActivity().getSharedPreferences("ZalveVia", 0);
        List<CategoryEntry> entries = new ArrayList<CategoryEntry>();
        CategoryEntry entry = new CategoryEntry(R.string.tabs_apk, R.drawable.ic_entry_app,
                true, "app_category_shown", R.drawable.entry_bg_app);
        // Most categories default to shown; the documents, APK file and archive tiles default to
        // hidden.
        entry.visible = mPrefs.getBoolean("app_category_shown", true);
        entries.add(entry);

        //photo
        entry = new CategoryEntry(R.string.tabs_image, R.drawable.ic_entry_photo,
                true, "photo_category_shown", R.drawable.entry_bg_pic);
        entry.visible = mPrefs.getBoolean("photo_category_shown", true);
        entries.add(entry);

        //music
        entry = new CategoryEntry(R.string.tabs_music, R.drawable.ic_entry_music,
                true, "music_category_shown", R.drawable.entry_bg_music);
        entry.visible = mPrefs.getBoolean("music_category_shown", true);
        entries.add(entry);

        //video
        entry = new CategoryEntry(R.string.tabs_video, R.drawable.ic_entry_video,
                true, "video_category_shown", R.drawable.entry_bg_video);
        entry.visible = mPrefs.getBoolean("video_category_shown", true);
        entries.add(entry);

        //documents
        entry = new CategoryEntry(R.string.tabs_doc, R.drawable.ic_entry_docs,
                true, "doc_category_shown", R.drawable.entry_bg_doc);
        entry.visible = mPrefs.getBoolean("doc_category_shown", false);
        entries.add(entry);

        //download
        entry = new CategoryEntry(R.string.download_title, R.drawable.ic_entry_download,
                true, "download_category_shown", R.drawable.entry_bg_download);
        entry.visible = mPrefs.getBoolean("download_category_shown", true);
        entries.add(entry);

        //device
        entry = new CategoryEntry(R.string.device, R.drawable.ic_entry_device,
                true, "device_category_shown", R.drawable.entry_bg_device);
        entry.visible = mPrefs.getBoolean("device_category_shown", true);
        entries.add(entry);

        // The SD card tile exists only when ShareHelper finds an SD card path; it then sits right
        // after the device tile.
        if (ShareHelper.hasSdCardPath(f.getActivity())) {
            entry = new CategoryEntry(R.string.sdcard, R.drawable.ic_entry_sdcard,
                    true, "sdcard_category_shown", R.drawable.entry_bg_device);
            entry.visible = mPrefs.getBoolean("sdcard_category_shown", true);
            entries.add(entry);
        }

        //apk files
        entry = new CategoryEntry(R.string.docs_apk, R.drawable.ic_entry_apk,
                true, "doc_apk_category_shown", R.drawable.entry_bg_app);
        entry.visible = mPrefs.getBoolean("doc_apk_category_shown", false);
        entries.add(entry);

        //archive files
        entry = new CategoryEntry(R.string.docs_archive, R.drawable.ic_entry_archive,
                true, "archive_category_shown", R.drawable.entry_bg_archives);
        entry.visible = mPrefs.getBoolean("archive_category_shown", false);
        entries.add(entry);

        //cleaner
        entry = new CategoryEntry(R.string.clean, R.drawable.ic_entry_clean,
                true, "clean_category_shown", R.drawable.entry_bg_clean);
        entry.visible = mPrefs.getBoolean("clean_category_shown", true);
        entries.add(entry);


        // With a saved order, its keys come first. Visible categories absent from the order are
        // appended at the end, unknown keys are ignored, and a key listed twice is added twice.
        List<CategoryEntry> shownEntries = new ArrayList<CategoryEntry>();
        // With default visibility and the saved order
        // ["video_category_shown","app_category_shown"], the result is video, app, photo, music,
        // download, device, then sdcard if present, then clean.
        if (!TextUtils.isEmpty(order)) {
            HashMap<String, CategoryEntry> map = new HashMap<String, CategoryEntry>();
            for (int i = 0; i < entries.size(); i++) {
                entry = entries.get(i);
                map.put(entry.prefKey, entry);
            }

            try {
                JSONArray o = new JSONArray(order);
                for (int i = 0; i < o.length(); i++) {
                    // Each value is looked up by exact key, unlike the case-insensitive migration
                    // check above.
                    String key = o.getString(i);
                    CategoryEntry savedEntry = map.get(key);

                    if (savedEntry != null && savedEntry.visible)
                        shownEntries.add(savedEntry);
                }
                for (int i = 0; i < entries.size(); i++) {
                    entry = entries.get(i);
                    // contains uses object identity because CategoryEntry does not override
                    // equals, which works since each key maps to one instance.
                    if (entry.visible && !shownEntries.contains(entry))
                        shownEntries.add(entry);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the partly built list is dropped and every entry is returned,
                // including hidden ones.
                shownEntries = entries;
            }
        } else {
            // Without a saved order, the visible entries keep the order in which they were built
            // above.
            for (int i = 0; i < entries.size(); i++) {
            entry = entries.get(i);
            if (entry.visible)
                shownEntries.add(entry);
            }
        }

        return shownEntries;
    }


}
