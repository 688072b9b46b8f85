/*
 * Shares this app's own installer over a local hotspot. onCreate starts a Wi-Fi access point named
 * after the device, shows that name, the download URL and a QR code of the URL, and launches
 * CopyApkTask. The task copies the installed APK to a 4ShareApps folder on external storage as
 * sc.apk. Once the copy succeeds, it starts the FileServer that serves the file, retrying once
 * after two seconds if the first start throws. onDestroy undoes both steps by stopping the server
 * and restoring the hotspot manager's state.
 */
package com.drasara.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.bean.AppItem;
import com.drasara.transfer.server.FileServer;
import com.drasara.util.ShareHelper;
import com.drasara.wifi.WifiApManager;
import com.beldavia.utils.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareByWifiActivity extends BaseActivity {

	private WifiApManager hotspotManager;
	private String ssid;
	private String downloadUrl;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_by_wifi);
		
		ssid = ShareHelper.getDeviceInfo(this).name;
		// The file name appended here matches the name CopyApkTask copies to, sc.apk.
		downloadUrl = FileServer.getDefaultUrl() + "/sc.apk";
		
		hotspotManager = WifiApManager.getInstance(this);
		hotspotManager.refreshConnectionInfo();
		hotspotManager.startAp(ssid);
		
		AppItem ai = ShareHelper.getAppInfo(this, getPackageName());
		// With no AppItem for this package, nothing is copied and no server starts, though the
		// hotspot, name and URL are still shown.
		if (ai != null) {
			new CopyApkTask(ai.apkPath, "sc.apk").execute(new Void[0]);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.send_file_by_wifi_title));
		
		TextView text = (TextView) findViewById(R.id.share_by_wifi_ssid);
		text.setText(ssid);
		text = (TextView) findViewById(R.id.download_url);
		text.setText(downloadUrl);
		// Sets the QR side length in pixels from resources. If encoding returns null, the image
		// view keeps its layout default.
		int q_size = getResources().getDimensionPixelSize(R.dimen.hotspot_send_qrcode_icon_size);
		Bitmap bitmap = ShareHelper.encodeQrBitmap(
				downloadUrl, q_size);
		if (bitmap != null) {
			ImageView imageView = (ImageView) findViewById(R.id.icon_qr_code);
			imageView.setImageBitmap(bitmap);
		}
	}

	private final class CopyApkTask extends BackgroundTask {
		
		private String sourcePath;
		/**
		 * copyApk sets copiedPath on the worker thread and onPostExecute reads it; an empty value
		 * marks a failed copy.
		 */
		private String fileName, copiedPath;

		@Override
		protected final void onPreExecute() {
		}
		@Override
		protected final Object doInBackground(Object[] params) {
			return copyApk();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Success is judged from copiedPath rather than from result, because copyApk always
			// returns true.
			if (copiedPath.length() == 0) {
				Toast.makeText(ShareByWifiActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				FileServer.startServer(ShareByWifiActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				// retry once after a short pause
				try {
					Thread.sleep(2000);
					// A second failure is only logged, and no further attempt is made.
					FileServer.startServer(ShareByWifiActivity.this);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}

		private CopyApkTask(String sourcePath, String fileName) {
			super();
			this.sourcePath = sourcePath;
			this.fileName = fileName;
		}

		private Boolean copyApk() {
			copiedPath = copyToDownloads(sourcePath, fileName);
			try {
				// Waits three seconds after the copy before onPostExecute starts the server.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Copy the source from source path into the app folder on external storage
	 *
	 * @param srcPath
	 *            source path
	 * @param fileName
	 *            the name of the item
	 * @return destination path, the copied path, or an empty string on failure.
	 */
	private static String copyToDownloads(String srcPath, String fileName) {
		String destPath = "";
		if (srcPath != null && fileName != null) {
			// drop spaces and slashes from the file name
			fileName = fileName.replaceAll(" ", "").replace("/", "");
			// The destination folder is fixed. For example, a name "my app/x.apk" becomes
			// "myappx.apk" inside 4ShareApps on external storage.
			File base = Environment.getExternalStorageDirectory();
			File downfile = new File(base.getAbsoluteFile() + "/4ShareApps");
			if (!downfile.exists()) {
				downfile.mkdir();
			}
			try {
				InputStream in = null;
				File srcFile = new File(srcPath);
	
				File destFile = new File(downfile, "/" + fileName);
				// A copy left from an earlier share is deleted so the new bytes replace it.
				if (destFile.exists()) {
					destFile.delete();
					destFile = new File(downfile, "/" + fileName);
				}
	
				in = new FileInputStream(srcFile);
				OutputStream out = new FileOutputStream(destFile);
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				// Set only after the whole copy and both closes succeed; any exception leaves the
				// empty string.
				destPath = destFile.getAbsolutePath();
			} catch (Exception e) {
			}
		}
		return destPath;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops serving the APK and returns Wi-Fi to the state restoreState keeps, before the base
		// class tears down.
		FileServer.stopServer();
		hotspotManager.restoreState();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		return true;
	}

}
