package com.drasara.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.model.BackupAppsProvider;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The backup history opened from the backup screen's menu: every APK that a backup recorded in
 * BackupAppsProvider, newest first. A tap installs that backed-up APK.
 */
public class BackupHistoryActivity extends BaseActivity {

    ListView listView;
    HistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.backup_history));

        listView = (ListView) findViewById(R.id.backup_history_lv);
        listView.setEmptyView(findViewById(R.id.select_file_empty));
        adapter = new HistoryAdapter(this, getContentResolver().query(
                BackupAppsProvider.CONTENT_URI, null, null, null, "_id DESC"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) adapter.getItem(position);
                ShareHelper.installApk(BackupHistoryActivity.this,
                        new File(c.getString(c.getColumnIndexOrThrow("APP_APK_PATH"))));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    /** One backup record per row: icon of the APK, name, version and size. */
    final class HistoryAdapter extends CursorAdapter {

        HistoryAdapter(Context context, Cursor c) {
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.app_backup_list_item, parent, false);
            v.findViewById(R.id.app_outside_checkbox).setVisibility(View.GONE);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.name)).setText(
                    cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            ((TextView) view.findViewById(R.id.version)).setText(
                    "V" + cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION")));
            ((TextView) view.findViewById(R.id.size)).setText(
                    cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE")));
            view.findViewById(R.id.divider).setVisibility(cursor.getPosition() == 0 ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    "apk://" + cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH")),
                    (ImageView) view.findViewById(R.id.icon),
                    ImageOptions.createIconOptions(R.drawable.icon_app, R.drawable.icon_app, R.drawable.icon_app));
        }
    }
}
