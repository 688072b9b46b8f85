/*
 * Lets the user spread the app in one of three ways: opening the Wi-Fi share screen, sending this
 * app's own APK to a Bluetooth app, or sending a text with a link through the system chooser. Each
 * click also logs an analytics event. On the Bluetooth path the installed package's info feeds
 * BluetoothShareTask, which shows a progress dialog and copies the APK into a folder on external
 * storage through copyApkToShareDir. After the copy, createShareIntent builds a send intent for
 * the copy, which is sent to the first plain-text send handler whose package name contains
 * "bluetooth". An empty copy path or no such handler ends in a toast instead.
 */
package com.drasara.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.bean.AppItem;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {
    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends);
        // The toolbar becomes the action bar with a back icon; a press on that icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle((getString(R.string.invite)));
        LinearLayout ll = (LinearLayout) findViewById(R.id.invite_friends_by_wifi_layout);
        ll.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent i = new Intent(InviteFriendsActivity.this, ShareByWifiActivity.class);
                startActivity(i);
                // The event is sent after startActivity returns, so it is logged on every click.
                AnalyticsTracker.getInstance(InviteFriendsActivity.this).sendEvent("IV_Wifi", "-", "-");
            }
        });

        ll = (LinearLayout) findViewById(R.id.invite_friends_by_bluetooth_layout);
        ll.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AppItem item = ShareHelper.getAppInfo((Context) InviteFriendsActivity.this, getPackageName());
                // A null item skips the copy and shows no message, but the Bluetooth event below
                // is still logged.
                if (item != null) {
                    // The share name becomes the APK file name, e.g. label "My App" and version
                    // "1.2" give "My App_1.2", which copyApkToShareDir turns into "MyApp_1.2.apk".
                    BluetoothShareTask task = new BluetoothShareTask(item.apkPath, item.label + "_" + item.versionName);
                    task.execute(new Void[0]);
                }
                AnalyticsTracker.getInstance(InviteFriendsActivity.this).sendEvent("IV_Blue", "-", "-");
            }
        });

        ll = (LinearLayout) findViewById(R.id.invite_friends_by_link_layout);
        ll.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {

                String subject = getString(R.string.share_app_title);
                String title = getString(R.string.share_app_title);
                String text = getString(R.string.share_app_description);
                String url = getString(R.string.share_app_link);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // CRLF puts the link on its own line after the description.
                text = text + "\r\n" + url;
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.setType("text/plain");
                Intent chooserIntent = null;
                try {
                    // The subject doubles as the chooser title; any exception from building or
                    // starting the chooser is only printed, and the event below is still sent.
                    chooserIntent = Intent.createChooser(intent, subject);
                    startActivity(chooserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.getInstance(InviteFriendsActivity.this).sendEvent("IV_Link", "-", "-");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears all items so the toolbar shows no actions; returning true still lets the now
        // empty menu be shown.
        menu.clear();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Any other item falls back to the base activity's handling and result.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private static Intent createShareIntent(String smsTxt, String shareName, String path) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, shareName + "<Share Apps>");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareName + "<Share Apps>");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, smsTxt);
        if (path.length() > 1) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        }
        // The type stays text/plain even when an APK stream is attached.
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Copies the APK at pkgPath to <external storage>/4ShareApps/<name>.apk and returns the copy's
     * absolute path. It returns "" when either argument is null or any step of the copy throws.
     */
    private static String copyApkToShareDir(String pkgPath, String name) {
        String path = "";
        if (pkgPath != null && name != null) {
            // Spaces and slashes are stripped so the name is a single file name, e.g. "A b/c"
            // becomes "Abc".
            name = name.replaceAll(" ", "");
            name = name.replace("/", "");
            File sdcard = Environment.getExternalStorageDirectory();
            File dir = new File(sdcard.getAbsoluteFile() + "/4ShareApps");
            if (!dir.exists()) {
                // The mkdir result is not checked; if the folder is still missing, opening the
                // output stream throws and "" is returned.
                dir.mkdir();
            }
            try {
                File in = new File(pkgPath);
                File out = new File(dir, "/" + name + ".apk");
                // An existing copy with the same name is deleted first so the new bytes replace
                // it.
                if (out.exists()) {
                    out.delete();
                    out = new File(dir, "/" + name + ".apk");
                }
                InputStream fileIn = new FileInputStream(in);
                OutputStream fileOut = new FileOutputStream(out);
                final int BUFFER_SIZE = 1024;
                final byte[] buffer = new byte[BUFFER_SIZE];
                int readNum;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((readNum = fileIn.read(buffer)) > 0) {
                    fileOut.write(buffer, 0, readNum);
                }
                fileIn.close();
                fileOut.close();
                // The path is set only after both streams close, so a failure mid-copy leaves "".
                path = out.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Holds the source path and share name. doInBackground fills apkPath and onPostExecute reads
     * it.
     */
    final class BluetoothShareTask extends BackgroundTask {

        private String sourcePath;
        private String shareName;
        ProgressDialog progressDialog;
        String apkPath;

        BluetoothShareTask(String sourcePath, String shareName) {
            this.sourcePath = sourcePath;
            this.shareName = shareName;
        }

        @Override
        protected final void onPreExecute() {
            // The dialog has an empty title and the loading text; onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(InviteFriendsActivity.this, "", getString(R.string.Loading));
        }

        @Override
        protected final Object doInBackground(Object[] input) {
            apkPath = InviteFriendsActivity.copyApkToShareDir(sourcePath, shareName);
            // Always reports true. onPostExecute works from apkPath, which is "" if the copy
            // failed.
            return true;
        }


        @Override
        protected final void onPostExecute(Object result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (apkPath.length() == 0) {
                    Toast.makeText(InviteFriendsActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This intent carries the copied APK as its stream, while the handler lookup below
                // uses a separate intent without one.
                Intent intent = InviteFriendsActivity.createShareIntent("", shareName, apkPath);

                // look for a bluetooth app among the handlers of a plain text share
                List<ResolveInfo> rList = getPackageManager().queryIntentActivities(InviteFriendsActivity.createShareIntent("", "", ""), 0);
                ActivityInfo info = null;
                for (ResolveInfo rInfo : rList) {
                    String className = rInfo.activityInfo.packageName;
                    // A case-sensitive substring test on the package name; the first match wins.
                    if (className.contains("bluetooth")) {
                        info = rInfo.activityInfo;
                        break;
                    }
                }
                if (info != null) {
                    // Naming the component sends the intent straight to that activity, bypassing
                    // any chooser.
                    intent.setClassName(info.packageName, info.name);
                    startActivity(intent);
                } else {
                    Toast.makeText(InviteFriendsActivity.this, getString(R.string.bluetooth_availability), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }

    }
}
