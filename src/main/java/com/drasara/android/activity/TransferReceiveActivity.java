/*
 * Runs the receiving side of a Wi-Fi hotspot file transfer. It scans for networks whose SSID
 * starts with "SAPPS_", or takes one from a QR scan, then joins that network. Once connected to
 * the chosen SSID, message 10 on pairingHandler starts a ConnectThread. A TransferEvent of kind 1
 * then starts a PushManager poll timer, and MessageHolder messages deliver the file list,
 * cancellations and the sender's disconnect. Files download one at a time at currentIndex:
 * startNextFile inserts a provider row and starts a DownloadThread, and progress, complete and
 * failed events update that row. Then skipCompleted moves the queue on, until currentIndex reaches
 * files.size() and the summary is shown.
 */
package com.drasara.android.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.drasara.android.R;
import com.drasara.android.common.TransferScreenOpenedEvent;
import com.drasara.android.common.HotspotScannedEvent;
import com.drasara.bean.FileItem;
import com.drasara.bean.PeerInfo;
import com.drasara.model.ReceivedFilesProvider;
import com.drasara.push.ConnectThread;
import com.drasara.push.DisconnectThread;
import com.drasara.push.DownloadThread;
import com.drasara.push.PushManager;
import com.drasara.push.PushPostThread;
import com.drasara.transfer.model.DownloadStartedEvent;
import com.drasara.transfer.model.DownloadProgressEvent;
import com.drasara.transfer.model.DownloadCompleteEvent;
import com.drasara.transfer.model.MessageHolder;
import com.drasara.transfer.model.DownloadFailedEvent;
import com.drasara.transfer.model.CancelDownloadEvent;
import com.drasara.transfer.model.TransferEvent;
import com.drasara.transfer.message.MessageBuilder;
import com.drasara.transfer.server.TransferState;
import com.drasara.util.DialogFactory;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.util.ShareStatistics;
import com.drasara.view.BaseDialog;
import com.drasara.view.OperationDialog;
import com.drasara.wifi.ReceiverRegistry;
import com.drasara.wifi.WifiApManager;
import com.drasara.wifi.listener.ScanResultsListener;
import com.drasara.wifi.listener.WifiStateListener;
import com.beldavia.utils.AnalyticsTracker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TransferReceiveActivity extends BaseTransferActivity implements WifiStateListener, ScanResultsListener {

    private ReceiverRegistry hotspotMonitor;
    private PushManager transferTask;
    /**
     * Set true by TransferEvent kind 1 and false by message type 6; while true, scan results are
     * ignored.
     */
    private boolean connected;
    /**
     * Keyed by SSID, so a hotspot seen again in a later scan is reported only once;
     * animateFileIcon joins whichever key HashMap iteration yields first.
     */
    private Map<String, PeerInfo> foundHotspots = new HashMap<>();
    /**
     * Stays true once a match is seen; while false, every scan result triggers another scan, so
     * scanning loops until a hotspot turns up.
     */
    private boolean hotspotFound = false;
    /**
     * The peer being joined; onWifiConnected compares the live SSID with its ssid, and
     * TransferEvent kind -1 removes its saved network configuration.
     */
    private PeerInfo selectedHotspot;
    WifiApManager wifiController;
    private boolean hotspotActive;
    /**
     * Blocks auto-joining from scan results; set by animateFileIcon, by the scan menu item, and
     * briefly by message type 6, which clears it after 6 seconds.
     */
    boolean connecting = false;
    /**
     * Zero means pairing has not yet been scheduled for the current join; onWifiConnected sets it
     * once so repeated connected callbacks do not reschedule message 10.
     */
    private long connectStartTime = 0;
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive;
     * onDestroy clears every pending message.
     */
    private final class ActivityHandler extends Handler {

        private WeakReference<TransferReceiveActivity> activityRef;

        public ActivityHandler(TransferReceiveActivity activity) {
            activityRef = new WeakReference<TransferReceiveActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TransferReceiveActivity activity = activityRef.get();
            switch (msg.what) {
                // Message 10 is the pairing trigger sent by scheduleRefresh; it posts
                // TransferEvent kind 0 and then starts the connect on the shared PushManager.
                case 10:
                    activity.printTerminalCount(R.string.connect_hotspot_pairing, null, 0);
                    PushManager transferTask = activity.transferTask;
                    EventBus.getDefault().post(new TransferEvent(0));
                    new ConnectThread(transferTask).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries message 10, emptyTask and the delayed retry runnables; onDestroy removes them all
     * with removeCallbacksAndMessages(null).
     */
    private ActivityHandler pairingHandler = new ActivityHandler(this);
    private int pendingCount = 0;
    /**
     * Queue of items announced by the sender, only ever appended to; message type 2 uses positions
     * in this list as indices.
     */
    private ArrayList<FileItem> files = new ArrayList<>();

    @Override
    protected final int handleBackPress() {
        return 1;
    }

    @Override
    protected final int getFileCount() {
        // Guards against a null list so the base class always gets a count, 0 when there is
        // nothing.
        return files == null ? 0 : files.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        wifiController = WifiApManager.getInstance(this);
        hotspotMonitor = ReceiverRegistry.create(this);
        hotspotMonitor.register(this); // Register listener
        transferTask = new PushManager(this);
        updateTitle(getString(R.string.receive));
        wifiController.stopAp("");
        if (wifiController.wifiManager.isWifiEnabled()) {
            wifiController.wifiManager.disconnect();
        } else {
            wifiController.wifiManager.setWifiEnabled(true);
        }
        wifiController.refreshConnectionInfo();
        printTerminalCount(R.string.start_scan_hotspot, null, 0);
        wifiController.startWifiScan();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        EventBus.getDefault().post(new TransferScreenOpenedEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pairingHandler.removeCallbacksAndMessages(null);
        hotspotMonitor.unregister(this);
        transferTask.cancel();
        DisconnectThread shutdownTask = new DisconnectThread(transferTask);
        shutdownTask.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.transfer_menu, menu);
        // The shared transfer menu includes a QR code item that this receiving screen drops.
        menu.removeItem(R.id.qr_code);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepareResult = super.onPrepareOptionsMenu(menu);
        // hotspotActive becomes true on TransferEvent kind 1, which also calls
        // invalidateOptionsMenu, so the scan item disappears once a sender is connected.
        if (hotspotActive) {
            menu.removeItem(R.id.scan);
        }
        return prepareResult;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.scan:
                // Setting connecting stops onScanResultsAvailable from auto-joining while the QR
                // scanner is open. The scan result arrives as a HotspotScannedEvent.
                connecting = true;
                startActivity(new Intent(this, QRScanActivity.class));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An analytics event is sent after the default back handling has run.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        tracker.sendEvent("Receive_Connect", "0", "Null");
    }

    @Override
    public final void onScanResultsAvailable() {
        if (connected) {
            return;
        }
        if (connecting || files.size() > 0) {
            return;
        }
        List<ScanResult> scanResults = wifiController.wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult result : scanResults) {
                if (result.SSID.startsWith("SAPPS_")
                        && !foundHotspots.containsKey(result.SSID)) {
                    hotspotFound = true;
                    PeerInfo peerInfo = ShareHelper.parseShareName(result.SSID);
                    foundHotspots.put(result.SSID, peerInfo);
                    printTerminal(R.string.found_hotspot, peerInfo.nickname);
                    showCompleteIcon();
                }
            }
            if (hotspotFound) {
                animateFileIcon();
            }
        }
        if (!hotspotFound) {
            wifiController.startWifiScan();
        }
    }

    /**
     * Joins the first found hotspot. Setting connecting first makes later scan results return
     * early. A configuration is added, and saved only when addNetwork did not return -1. The
     * matching entry is then enabled with disableOthers true. Configured SSIDs are stored in
     * double quotes, so "SAPPS_x" is matched as "\"SAPPS_x\"".
     */
    private void animateFileIcon() {
        if (foundHotspots.size() > 0) {
            String selectedKey = foundHotspots.keySet().iterator().next();
            PeerInfo showname = foundHotspots.get(selectedKey);
            connecting = true;
            selectedHotspot = showname;
            printTerminalCount(R.string.start_connect_hotspot, selectedHotspot.nickname, 0);
            wifiController.startWifiScan();
            String connectSsid = selectedHotspot.ssid;
            WifiConfiguration config = wifiController.buildConfiguration(connectSsid, 0);
            final int networkId = wifiController.wifiManager.addNetwork(config);
            if (networkId != -1) {
                wifiController.wifiManager.saveConfiguration();
            }
            List<WifiConfiguration> networkList = wifiController.wifiManager.getConfiguredNetworks();
            if (networkList != null) {
                for (WifiConfiguration networkConfig : networkList) {
                    if (networkConfig.SSID != null && networkConfig.SSID.equals("\"" + connectSsid + "\"")) {
                        wifiController.wifiManager.enableNetwork(networkConfig.networkId, true);
                        break;
                    }
                }
            }
            // Any earlier 120-second post is removed before a new one, so only one is pending;
            // TransferEvent kind 1 removes it on success.
            pairingHandler.removeCallbacks(emptyTask);
            pairingHandler.postDelayed(emptyTask, 120000);
            // Reset so the next onWifiConnected for this SSID schedules pairing again.
            connectStartTime = 0;
        }
    }

    Runnable emptyTask = new Runnable() {

        @Override
        public final void run() {
        }
    };

    @Override
    public final void onWifiConnected() {
        WifiInfo currentWifi = wifiController.wifiManager.getConnectionInfo();
        String currentSsid = "NULL";
        if (currentWifi != null) {
            currentSsid = currentWifi.getSSID();
            if (currentSsid != null && currentSsid.length() > 2 && currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
            }
        }
        if (TextUtils.isEmpty(currentSsid) || selectedHotspot == null || !currentSsid.equals(selectedHotspot.ssid)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.isConnected()) {
                pairingHandler.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        onWifiConnected();
                    }
                }, 2000);
                return;
            }
            // When a join is in progress, the mismatch is left to a later callback instead of
            // restarting the scan.
            if (!connecting) {
                connectStartTime = 0;
                pairingHandler.removeMessages(10);
                hotspotFound = false;
                wifiController.startWifiScan();
            }
            return;
        }
        if (connectStartTime == 0) {
            connectStartTime = System.currentTimeMillis();
            scheduleRefresh(600);
            showCompleteIcon();
        }
    }

    /**
     * Removing before sending keeps at most one message 10 pending, so a new call restarts the
     * delay rather than adding a second pairing attempt.
     */
    private void scheduleRefresh(long delay) {
        pairingHandler.removeMessages(10);
        pairingHandler.sendEmptyMessageDelayed(10, delay);
    }

    /**
     * Kind 0 is posted just before each connect attempt and shows the compatibility dialog when
     * the transfer state is below 1. Kind 1 marks the link as up and starts polling. Kind 2
     * retries pairing after 3 seconds. Kind -1 removes every saved configuration for the selected
     * SSID, restores Wi-Fi state and stops receiving EventBus events.
     */
    public void onEvent(TransferEvent event) {
        switch (event.kind) {
            case 0:
                if (event.transfer != null && 1 > event.transfer.state) {
                    ShareHelper.showHotspotCompatDialog(this);
                }
                break;
            case 1:
                TransferState ts = event.transfer;
                hotspotActive = true;
                invalidateOptionsMenu();
                connected = true;
                showCompleteIcon();
                pairingHandler.removeCallbacks(emptyTask);
                setSenderInfo(ts.path, ts.code);
                animateRipplesIn();
                showLineLayout();
                PushManager transferTask = this.transferTask;
                // The manager may have been cancelled earlier, so the flag is cleared and a fresh
                // Timer is created before the poll task runs immediately and then every 680 ms.
                transferTask.cancelled = false;
                transferTask.timer = new Timer();
                PushManager.PushTask pollTask = transferTask.new PushTask((byte) 0);
                transferTask.timer.schedule(pollTask, 0L, 680L);
                printTerminal(R.string.hotspot_receive_waiting, null);
                break;
            case 2:
                scheduleRefresh(3000);
                break;
            case -1:
                if (selectedHotspot != null) {
                    String ssid = selectedHotspot.ssid;
                    if (wifiController.wifiManager != null) {
                        List<WifiConfiguration> configuredNetworks = wifiController.wifiManager.getConfiguredNetworks();
                        if (configuredNetworks != null) {
                            for (WifiConfiguration configuration : configuredNetworks) {
                                if (configuration.SSID != null && configuration.SSID.equals("\"" + ssid + "\"")) {
                                    wifiController.wifiManager.removeNetwork(configuration.networkId);
                                    wifiController.wifiManager.saveConfiguration();
                                }
                            }
                        }
                    }
                }
                wifiController.restoreState();
                // The screen stays registered until the sender was told it left (onDestroy).
                EventBus.getDefault().unregister(this);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRipplesHidden() {
        super.onRipplesHidden();
    }

    @Override
    public final void onLineShown() {
        super.onLineShown();
    }

    /**
     * Set by DownloadStartedEvent and cleared when the queue drains; while set, onHookShown does
     * not restart downloads.
     */
    private boolean senderPending;
    /**
     * Position of the item being downloaded; it only moves forward, in skipCompleted, and equal to
     * files.size() means the queue is drained.
     */
    private int currentIndex;
    /**
     * Counts files that ended in success or failure through onFileTransferred.
     */
    private int completedCount;

    /**
     * Set by onHookShown and cleared when all files are done; a file list arriving while it is set
     * and currentIndex is past 0 restarts downloading at once.
     */
    private boolean resumed;

    @Override
    public final void onHookShown() {
        super.onHookShown();
        resumed = true;
        if (senderPending || currentIndex <= 0 || currentIndex >= files.size()) {
            return;
        }
        exitFinishState();
        startNextFile();
    }

    public void onEvent(DownloadStartedEvent event) {
        if (event == null) {
            return;
        }
        if (!senderPending) {
            senderPending = true;
        }
    }

    /**
     * transferredBytes sums the accepted deltas over all files. lastFileBytes is the current
     * file's byte count at the last accepted event and is reset to 0 for each file.
     */
    private long transferredBytes = 0;
    private long lastFileBytes = 0;

    public void onEventMainThread(DownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        if (currentIndex >= files.size()) {
            return;
        }
        // Sizes on the item are updated even for events that the throttle below then drops.
        FileItem item = files.get(currentIndex);
        item.currentSize = event.receivedBytes;
        item.totalSize = event.totalBytes;
        long delta = event.receivedBytes - lastFileBytes;
        // Small steps are skipped unless the check passes. The final chunk (all bytes received)
        // always goes through. Skipped bytes are not lost: lastFileBytes only advances on accepted
        // chunks. For example, last 200000 and received 205000 gives a delta of 5000.
        if (!ShareHelper.hasRatioAtLeastOnePercent(delta, event.totalBytes)
                && event.totalBytes != event.receivedBytes) {
            return;
        }
        lastFileBytes = event.receivedBytes;
        transferredBytes += delta;
        refreshList();
        updateCountText(transferredBytes, completedCount);
        // The provider row created in startNextFile gets the new sizes and status 1, meaning in
        // progress.
        long rowId = event.rowId;
        long curSize = event.receivedBytes;
        long lTot = event.totalBytes;
        ContentValues values = new ContentValues();
        values.put("FILE_CURRENT_SIZE", curSize);
        values.put("APP_SIZE_VALUE", lTot);
        values.put("STATUS", 1);
        getContentResolver().update(ReceivedFilesProvider.CONTENT_URI, values, "_id = " + rowId, null);
    }

    /**
     * Success passes the file's absolute path; failure (next handler) passes null.
     */
    public void onEventMainThread(DownloadCompleteEvent event) {
        if (event == null) {
            return;
        }
        onFileTransferred(1, event.rowId, event.file.getAbsolutePath());
    }

    public void onEventMainThread(DownloadFailedEvent event) {
        if (event == null) {
            return;
        }
        onFileTransferred(2, event.rowId, null);
    }

    /**
     * Both outcomes count toward completedCount. The order is needed: skipCompleted moves
     * currentIndex first, startNextFile then downloads the new current item, and onAllFilesDone
     * checks whether the index reached the list size.
     */
    private void onFileTransferred(int kind, long rowId, String path) {

        // Status 2 marks a completed file and stores its path. Status 4 marks a failed download.
        if (kind == 1) {
            updateFileStatus(this, rowId, 2, path);
        } else if (kind == 2) {
            updateFileStatus(this, rowId, 4, path);
        }

        completedCount++;
        lastFileBytes = 0;
        if (files != null && files.get(currentIndex) != null) {
            if (this != null) {
                SharedPreferences shareInfo;
                shareInfo = this.getSharedPreferences("ZalveVia",
                        MODE_PRIVATE);
                if (shareInfo != null)
                {
                    // A running count of received files is kept in shared preferences and
                    // increased by one per finished file.
                    long sum = shareInfo.getLong("receive_file_count", 0);
                    shareInfo.edit().putLong("receive_file_count", sum + 1)
                            .apply();
                }
            }
            // Adds the size announced in the file list, not the bytes actually received.
            ShareHelper.addTotalShareSize(this, files.get(currentIndex).size);
            // Make the received file visible to the media library
            try
            {
                // Before KitKat, an ACTION_MEDIA_MOUNTED broadcast with a file URI is sent; later
                // versions scan just this path. Exceptions are only printed, so the queue still
                // advances.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                {
                    Intent scanner = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path));
                    sendBroadcast(scanner);
                } else
                {
                    MediaScannerConnection.scanFile(this, new String[] {path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        updateCountText(transferredBytes, completedCount);
        skipCompleted(currentIndex);
        startNextFile();
        onAllFilesDone();
    }

    /**
     * Runs only once currentIndex equals the list size. It resets senderPending and resumed so a
     * later list can restart, then enters the finish state, reports the statistics and shows the
     * summary.
     */
    private void onAllFilesDone() {
        if (files != null && currentIndex == files.size()) {
            senderPending = false;
            resumed = false;
            enterFinishState();
            ShareStatistics.reportShareDetails(this, 3, files);
            showSummary(completedCount, transferredBytes);
        }
    }

    /**
     * Type 1 appends a file list; type 2 cancels the listed indices; type 6 means the sender
     * disconnected.
     */
    public void onEventMainThread(MessageHolder holder) {
        if (holder.message == null) {
            return;
        }
        switch (holder.message.type) {
            case 1: {
                ArrayList<FileItem> list = MessageBuilder.parseFileList(holder.message.body);
                if (list != null && list.size() > 0) {
                    // atEnd is taken before appending, so new items start at once only if the
                    // queue was drained. Example: empty list, index 0, 3 items arrive, and item 0
                    // starts. If item 1 is still downloading, new items wait for skipCompleted.
                    boolean atEnd = currentIndex == files.size();
                    files.addAll(list);
                    if (atEnd) {
                        // listLoaded makes the progress animation run for the first list only.
                        if (!listLoaded) {
                            animateTransferProgress();
                            listLoaded = true;
                        }
                        if (currentIndex == 0) {
                            startNextFile();
                        }
                        // After a finished batch, index 3 equals size 3. New items then restart
                        // only if resumed is set; otherwise onHookShown restarts them later.
                        if (currentIndex > 0 && resumed) {
                            exitFinishState();
                            startNextFile();
                        }
                    }
                }
            }
            break;
            case 2: {
                // Keys are positions in files and map values are not used; positions beyond the
                // list are skipped, and no acknowledgement is sent back.
                Map<Integer, String> finishedMap = MessageBuilder.jsonToMap(holder.message.body);
                if (finishedMap != null && finishedMap.size() > 0) {
                    for (Integer index : finishedMap.keySet()) {
                        int idx = index;
                        if (idx < files.size()) {
                            markItemDone(idx, false);
                        }
                    }
                }
            }
            break;
            case 6:
                // When connected, polling is cancelled and auto-joining is blocked for 6 seconds,
                // after which scanning resumes.
                if (connected) {
                    printTerminal(R.string.hotspot_sender_disconnect, null);
                    transferTask.cancel();
                    connecting = true;
                    pairingHandler.postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            connecting = false;
                            wifiController.startWifiScan();
                            printTerminalCount(R.string.start_scan_hotspot, null, 0);
                        }
                    }, 6000);
                }
                // Scan state is reset so the next scan can find hotspots again; the screen is
                // closed while any file is still unfinished.
                connected = false;
                hotspotFound = false;
                foundHotspots.clear();
                if (!isFinished()) {
                    finish();
                }
                break;
        }
    }

    /**
     * Status 2 sets item state 1 with its path, 4 sets state 2, and 3 flags the item as cancelled.
     * The in-memory change applies to the item at currentIndex, while the provider row is chosen
     * by rowId.
     */
    private void updateFileStatus(Context context, long rowId, int status, String apkPath) {
        if (currentIndex < files.size()) {
            FileItem item = files.get(currentIndex);
            if (status == 2) {
                item.state = 1;
                item.path = apkPath;
            } else if (status == 4) {
                item.state = 2;
            } else if (status == 3) {
                item.cancelled = true;
            }
            adapter.notifyItemRangeChanged(0, 1);
        }
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        values.put("APP_APK_PATH", apkPath);
        context.getContentResolver().update(ReceivedFilesProvider.CONTENT_URI, values, "_id = " + rowId, null);
    }

    /**
     * Starts the item at currentIndex unless it is cancelled. After 600 ms it inserts a provider
     * row with status 0 and starts a DownloadThread into a type subfolder of "4ShareApps" on
     * external storage. The return value is always 0.
     */
    private long startNextFile() {
        if (currentIndex < files.size()) {
            final FileItem fileItem = files.get(currentIndex);
            if (fileItem != null && !fileItem.cancelled) {
                addFileItem(fileItem);
                recyclerView.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("APP_NAME", fileItem.name);
                        initialValues.put("APP_LAST_MODI_VALUE", System.currentTimeMillis());
                        initialValues.put("APP_SIZE_VALUE", fileItem.size);
                        initialValues.put("APP_TYPE", 1);
                        initialValues.put("PACKAGE_NAME", fileItem.packageName);
                        // A negative item type means none was sent, so a code is derived from the
                        // file name.
                        initialValues.put("FILE_TYPE", fileItem.type < 0 ?
                                ShareHelper.getFileTypeCode(fileItem.fileName) : fileItem.type);
                        initialValues.put("STATUS", 0);
                        Uri receiveFilesRow = getContentResolver().insert(ReceivedFilesProvider.CONTENT_URI, initialValues);
                        // rowId stays 0 when the insert returns no Uri.
                        long rowId = 0;
                        if (receiveFilesRow != null) {
                            rowId = ContentUris.parseId(receiveFilesRow);
                        }
                        PushManager transferTask = TransferReceiveActivity.this.transferTask;
                        String hash = fileItem.hash;
                        String fileName = fileItem.fileName;
                        int fileType = fileItem.type;
                        File sdCard = Environment.getExternalStorageDirectory();
                        File directory = new File(sdCard, "4ShareApps");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        // Keeps only the last path segment of the sender's file name; an empty
                        // name is left as is.
                        String targetName = TextUtils.isEmpty(fileName) ? fileName : new File(fileName).getName();
                        // The subfolder is chosen from a case-sensitive extension match. .apk goes
                        // to app/, mp3, m4a, aac, wav and flac go to audio/, m4v, 3gp, wmv, mp4
                        // and ogg go to video/, jpeg, jpg, png, gif and tiff go to image/, and
                        // anything else goes to file/. Example: "music/a.mp3" becomes audio/a.mp3.
                        File targetFile = FileUtils.getUniqueFile(directory, ((!TextUtils.isEmpty(fileName)) ?
                                (fileName.endsWith(".apk") ? "app/" + targetName
                                        : (!fileName.endsWith(".mp3") && !fileName.endsWith(".m4a")
                                        && !fileName.endsWith(".aac") && !fileName.endsWith(".wav")
                                        && !fileName.endsWith(".flac") ?
                                        (!fileName.endsWith(".m4v") && !fileName.endsWith(".3gp")
                                                && !fileName.endsWith(".wmv") && !fileName.endsWith(".mp4")
                                                && !fileName.endsWith(".ogg") ? (!fileName.endsWith(".jpeg")
                                                && !fileName.endsWith(".jpg") && !fileName.endsWith(".png")
                                                && !fileName.endsWith(".gif") && !fileName.endsWith(".tiff") ?
                                                "file/" + targetName : "image/" + targetName)
                                                : "video/" + targetName) : "audio/" + targetName))
                                : "file/" + targetName));
                        // The type subfolder may not exist yet, so it is created before the
                        // download writes into it.
                        targetFile.getParentFile().mkdirs();
                        new DownloadThread(transferTask, hash, targetFile, rowId, fileName, fileType).start();
                        // Stored so that markItemDone can later update this row's status when the
                        // item is cancelled.
                        fileItem.rowId = rowId;
                    }
                }, 600);
            }
        }
        return 0L;
    }

    private void markItemDone(int position, boolean sendAck) {
        // Out-of-range positions are ignored. The item is flagged cancelled, and a
        // CancelDownloadEvent is posted with its hash.
        if (position >= files.size()) {
            return;
        }
        FileItem item = files.get(position);
        item.cancelled = true;
        EventBus.getDefault().post(new CancelDownloadEvent(item.hash));
        // Only the item being downloaded now moves the queue forward. Other positions are just
        // flagged as cancelled, so they are skipped when reached.
        if (position == currentIndex) {
            updateFileStatus(this, item.rowId, 3, null);
            updateCountText(transferredBytes, completedCount);
            skipCompleted(currentIndex);
            startNextFile();
            onAllFilesDone();
            lastFileBytes = 0;
        }
        // The acknowledgement sends the position under the key "fi"; for position 2 the map is
        // {fi=2}. It goes through a new PushManager.
        if (sendAck) {
            PushManager transferTask = new PushManager(this);
            Map<String, String> state = new HashMap<String, String>();
            state.put("fi", String.valueOf(position));
            new PushPostThread(transferTask, state).start();
        }

    }

    /**
     * Moves currentIndex forward at least once, then past every item that is cancelled or already
     * has a state above 0. It stops at the first pending item or at the end. Example: states
     * [done, cancelled, pending] from index 0 end at 2.
     */
    private void skipCompleted(int startIdx) {
        for (; startIdx == currentIndex; startIdx = currentIndex) {
            currentIndex++;
            if (currentIndex >= files.size()) {
                break;
            }
            FileItem item = files.get(currentIndex);
            if (!item.cancelled && item.state <= 0) {
                break;
            }
        }

    }

    @Override
    public final void onFileCancelled(FileItem item, int position) {
        super.onFileCancelled(item, position);
        markItemDone(currentIndex, true);
    }

    @Override
    public final void onFileOpened(FileItem item, int position) {
        super.onFileOpened(item, position);
        // Only items in state 1, meaning received, have a path to open.
        if (item.state == 1) {
            ShareHelper.openFileByType(this, item.type, item.path);
        }
    }

    BaseDialog detailsDialog;

    @Override
    public final void onFileDeleted(final FileItem item, int position) {
        super.onFileDeleted(item, position);
        // For a received item, shows a menu with three actions: open (labelled Install for type
        // 1), remove provider rows whose APP_NAME equals the item's fileName with APP_TYPE 1, and
        // a details dialog with the stored path.
        if (item.state == 1 && this != null) {
            final OperationDialog dialog = new OperationDialog(this);
            dialog.addItem(item.type == 1 ? R.string.Install : R.string.open, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareHelper.openFileByType(TransferReceiveActivity.this, item.type, item.path);
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.menu_delete, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContentResolver().delete(ReceivedFilesProvider.CONTENT_URI,
                            "APP_NAME=? AND APP_TYPE='1'", new String[] {String.valueOf(item.fileName)});
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.details, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    detailsDialog = DialogFactory.createTextDialog(TransferReceiveActivity.this,
                            getString(R.string.details),
                            getString(R.string.file_path, item.path), -1,
                            null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    detailsDialog.dismiss();
                                }
                            });
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected final boolean isFinished() {
        int finished = completedCount;
        for (FileItem item : files) {
            if (item.cancelled || item.state == 2) {
                finished++;
            }
        }
        if (finished >= files.size()) {
            return true;
        }
        return false;
    }

    private boolean listLoaded = false;

    /**
     * An SSID from the QR scanner replaces all found hotspots and is joined at once, whatever the
     * connecting flag says.
     */
    public void onEventMainThread(HotspotScannedEvent event) {
        hotspotFound = true;
        foundHotspots.clear();
        PeerInfo peerInfo = ShareHelper.parseShareName(event.ssid);
        foundHotspots.put(event.ssid, peerInfo);
        printTerminal(R.string.found_hotspot, peerInfo.nickname);
        showCompleteIcon();
        animateFileIcon();
    }

}
