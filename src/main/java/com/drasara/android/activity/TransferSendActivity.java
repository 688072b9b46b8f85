/*
 * Sends files from this device to one receiver over a hotspot that the activity starts itself.
 * onCreate turns the launching intent into fileItems and starts the access point. When the
 * listener reports the access point enabled, a delayed retry loop starts the file server.
 * Event-bus handlers then run the session: the first ConnectEvent fixes currentSession, completion
 * events move currentIndex through fileItems, and sendNextFile either offers the next item or
 * shows the summary once the index reaches the list end. The counters sentCount, sentBytes and
 * fileBytes are shared by these handlers, and stopHotspot shuts down the server and access point
 * on a background thread.
 */
package com.drasara.android.activity;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.common.TransferScreenOpenedEvent;
import com.drasara.bean.FileItem;
import com.drasara.transfer.message.TransferMessage;
import com.drasara.transfer.message.MessageBuilder;
import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.TransferState;
import com.drasara.transfer.server.event.ByteCountEvent;
import com.drasara.transfer.server.event.ConnectEvent;
import com.drasara.transfer.server.event.DisconnectEvent;
import com.drasara.transfer.server.event.FileIdEvent;
import com.drasara.transfer.server.event.FileListEvent;
import com.drasara.transfer.server.event.ProgressEvent;
import com.drasara.transfer.server.event.ReplyEvent;
import com.drasara.transfer.server.event.SpeedEvent;
import com.drasara.util.DialogFactory;
import com.drasara.util.DialogHelper;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.util.ShareStatistics;
import com.drasara.view.BaseDialog;
import com.drasara.wifi.ApSettings;
import com.drasara.wifi.ReceiverRegistry;
import com.drasara.wifi.WifiApManager;
import com.drasara.wifi.listener.ApStateListener;
import com.beldavia.utils.BackgroundTask;
import com.beldavia.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TransferSendActivity extends BaseTransferActivity implements ApStateListener {
    private UiHandler uiHandler;
    BaseDialog popupDialog;
    private String hotspotSsid;
    private ArrayList<FileItem> fileItems;
    /**
     * Null until the first ConnectEvent. The disconnect, file-list, cancel and ping paths read its
     * token directly, so they rely on a receiver having connected first.
     */
    private TransferState currentSession;
    /**
     * Counts files finished through a kind 1 event (ByteCountEvent). isFinished adds cancelled and
     * kind 2 items to this count.
     */
    private int sentCount;
    /**
     * Index into fileItems of the file being sent. skipToNextPending only moves it forward, and it
     * stops at fileItems.size(), which sendNextFile treats as the end of the session.
     */
    private int currentIndex;
    BaseDialog closedApDialog;
    boolean someoneConnected;
    ProgressDialog progressDialog;
    BaseDialog disconnectDialog;
    private WifiApManager hotspotManager;
    ReceiverRegistry connectionManager;
    private boolean sendingStarted = false;
    /**
     * Server-start attempts left in the current round, and the delay in milliseconds before each
     * attempt. Each round that ends without success resets the count to 5 and adds 200 ms to the
     * delay, giving 600, 800, 1000 and so on.
     */
    public int retryCount = 5;
    public int retryDelay = 600;
    /**
     * sentBytes is the running total over all files. fileBytes is how much of the current file has
     * already been added to that total, and it is reset to 0 whenever a file ends or is cancelled.
     */
    private long sentBytes = 0;
    private long fileBytes = 0;
    /**
     * Set when the user cancels the item at currentIndex, so a later kind 1 completion does not
     * raise sentCount. Only a kind 2 completion clears it.
     */
    boolean fileSent = false;

    @Override
    protected final int handleBackPress() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.hotspotManager = WifiApManager.getInstance(this);
        this.fileItems = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // handleIntent may call finish() and leave fileItems empty. The title is then built
            // with a count of 0.
            handleIntent(intent);
            // The plural title is used for more than one file; both strings receive the count.
            if (getFileCount() > 1) {
                updateTitle(getString(R.string.wifi_send_multiple_files_title, new Object[]{Integer.valueOf(getFileCount())}));
            } else {
                updateTitle(getString(R.string.wifi_send_file_title, new Object[]{Integer.valueOf(getFileCount())}));
            }
        }
        // This value is shown as the QR code from the menu and is passed to startAp. stopHotspot
        // passes only the prefix and display name, without the "-ic" part.
        this.hotspotSsid = "SAPPS_" + ShareHelper.getUserDisplayName(this) + "-ic" + ShareHelper.getDefaultHeadIcon(this);
        this.connectionManager = ReceiverRegistry.create(this);
        // Registers this ApStateListener so onApStateEnabled can fire. stopHotspot unregisters it,
        // and the retry button of the closed-hotspot dialog registers it again.
        this.connectionManager.register(this);
        // Turns Wi-Fi off and starts the access point; see animateFileIcon.
        animateFileIcon();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Lets other subscribers know that this screen is open.
        EventBus.getDefault().post(new TransferScreenOpenedEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending messages and callbacks are removed and the handler released before the hotspot is stopped.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        stopHotspot();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transfer_menu, menu);
        // The shared transfer menu has a scan entry that this screen removes, so the QR entry
        // remains.
        menu.removeItem(R.id.scan);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean onPrepareOptionsMenu = super.onPrepareOptionsMenu(menu);
        // invalidateOptionsMenu in the ConnectEvent handler re-runs this method, which hides the
        // QR entry once a receiver is connected.
        if (this.someoneConnected) {
            menu.removeItem(R.id.qr_code);
        }
        return onPrepareOptionsMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.qr_code:
                final View inflate = getLayoutInflater().inflate(R.layout.scan_qrcode_send, null);
                inflate.setVisibility(0);
                inflate.findViewById(R.id.scan_qrcode_send_layout);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.wifi_qr_code);
                ShareHelper.highlightText(this, (TextView) inflate.findViewById(R.id.hint2), 1.0F, "RECEIVE", getString(R.string.hotspot_share_hint2), R.color.theme_color_primary);
                // The QR code encodes hotspotSsid. A null bitmap leaves the image view empty.
                Bitmap shareQrCode = ShareHelper.getShareQrCode(this, this.hotspotSsid);
                if (shareQrCode != null) {
                    imageView.setImageBitmap(shareQrCode);
                }
                // A new dialog is built on every selection. The close button dismisses whatever
                // popupDialog holds at that moment.
                this.popupDialog = new BaseDialog(this);
                this.popupDialog.setContentView(inflate).setPositiveButton(R.string.close, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        TransferSendActivity.this.popupDialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final int getFileCount() {
        // The null guard is needed because the internal-share path can assign a null list.
        return this.fileItems == null ? 0 : this.fileItems.size();
    }

    /**
     * The internal-share path takes FileItem parcelables as given. Otherwise one or more stream
     * URIs are resolved to filesystem paths. Each resolved path that is non-empty and outside the
     * app's data directory becomes a FileItem whose name, size and type come from the file. URIs
     * that cannot be resolved add null, which the final loop skips.
     */
    private void handleIntent(Intent intent) {
        String path = null;
        if (intent.getBooleanExtra("share_internal", false)) {
            ArrayList<FileItem> sharedItems = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (sharedItems != null) {
                // Walks backward so that remove(i) only shifts elements that were already visited;
                // removing index 3 of 5 leaves indices 0 to 2 unchanged.
                for (int i = sharedItems.size() - 1; i >= 0; i--) {
                    FileItem sharedItem = sharedItems.get(i);
                    if (sharedItem != null && !TextUtils.isEmpty(sharedItem.path) && isInAppDataDir(sharedItem.path)) {
                        sharedItems.remove(i);
                    }
                }
            }
            this.fileItems = sharedItems;
            return;
        }
        ArrayList arrayList = new ArrayList();
        if ("android.intent.action.SEND".equals(intent.getAction())) {
            Uri streamUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (streamUri == null) {
                finish();
                return;
            }
            // DocumentsContract.isDocumentUri needs API level 19.
            boolean isKitKat = Build.VERSION.SDK_INT >= 19;
            if (isKitKat && DocumentsContract.isDocumentUri(this, streamUri)) {
                if ("com.android.externalstorage.documents".equals(streamUri.getAuthority())) {
                    // External-storage document ids have the form volume:relative, for example
                    // "primary:Download/a.txt", which maps to the external storage directory plus
                    // "/Download/a.txt". Other volumes leave the path null.
                    String[] split = DocumentsContract.getDocumentId(streamUri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(streamUri.getAuthority())) {
                    // The downloads document id is parsed as a long. A non-numeric id leaves the
                    // path null.
                    String documentId = DocumentsContract.getDocumentId(streamUri);
                    try {
                        path = FileUtils.queryFilePath(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
                    } catch (NumberFormatException e) {
                        path = null;
                    }
                } else if ("com.android.providers.media.documents".equals(streamUri.getAuthority())) {
                    // Media document ids such as "image:42" are split into a type, which picks the
                    // images, video or audio content URI, and an id, which is matched against _id.
                    // Any other type passes a null URI to queryFilePath.
                    String[] mediaSplit = DocumentsContract.getDocumentId(streamUri).split(":");
                    String mediaType = mediaSplit[0];
                    Uri contentUri = "image".equals(mediaType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                    path = FileUtils.queryFilePath(this, contentUri, "_id=?", new String[]{mediaSplit[1]});
                }
            } else if ("content".equalsIgnoreCase(streamUri.getScheme())) {
                // For this one photos provider authority, the last path segment is used as the
                // path without a lookup.
                path = "com.google.android.apps.photos.content".equals(streamUri.getAuthority()) ? streamUri.getLastPathSegment() : FileUtils.queryFilePath(this, streamUri, null, null);
            } else if ("file".equalsIgnoreCase(streamUri.getScheme())) {
                path = streamUri.getPath();
            }
            // path may still be null here; the final loop filters it out.
            arrayList.add(path);
        } else {
            // Multiple streams resolve content URIs through a content resolver lookup and use
            // Uri.getPath otherwise.
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (parcelableArrayListExtra != null) {
                for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                    // Each element is cast to Uri, so the list must contain only Uris.
                    Uri itemUri = (Uri) parcelableArrayListExtra.get(i);
                    arrayList.add("content".equalsIgnoreCase(itemUri.getScheme()) ? FileUtils.queryFilePath(this, itemUri, null, null) : itemUri.getPath());
                }
            } else {
                // With no stream extra, the screen finishes and fileItems stays empty.
                finish();
                return;
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            String filePath = (String) arrayList.get(i);
            // Null or empty paths, and files inside the app's own data directory, are dropped
            // before a FileItem is built.
            if (!TextUtils.isEmpty(filePath) && !isInAppDataDir(filePath)) {
                File file = new File(filePath);
                int fileTypeCode = ShareHelper.getFileTypeCode(file.getName());
                FileItem fileItem = new FileItem();
                fileItem.path = filePath;
                // File.length() returns 0 for a path that does not exist, so such an entry is
                // still listed, with size 0.
                fileItem.size = file.length();
                fileItem.name = file.getName();
                fileItem.type = fileTypeCode;
                this.fileItems.add(fileItem);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. The appended separator
     * stops a sibling such as ".../app2" from matching ".../app". An IOException counts as inside,
     * so the file is excluded.
     */
    private boolean isInAppDataDir(String filePath) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(filePath).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public final void onApStateEnabled() {
        // Only the first enabled callback that has files starts the server. stopHotspot's
        // background thread clears sendingStarted again.
        if (this.fileItems != null && this.fileItems.size() > 0 && !this.sendingStarted) {
            this.sendingStarted = true;
            showCompleteIcon();
            startHotspotWithRetry();
        }
    }

    /**
     * Wi-Fi and the stored access-point setting are switched off before startAp. The terminal line
     * reports whether startAp returned true.
     */
    final void animateFileIcon() {
        this.hotspotManager.refreshConnectionInfo();
        this.hotspotManager.disableWifi();
        ApSettings.setEnabled(this, false);
        if (this.hotspotManager.startAp(this.hotspotSsid)) {
            printTerminalCount(R.string.hotspot_is_turning, ShareHelper.getUserDisplayName(this), R.drawable.ic_status_wifi_hotspot);
        } else {
            printTerminal(R.string.hotspot_is_turning_error, null);
        }
    }

    /**
     * Each call posts one server-start attempt after retryDelay, and a failed attempt calls this
     * method again. Trace: five attempts 600 ms apart, then after the fifth failure retryCount is
     * 0, the server is stopped, the count resets to 5 and the next round waits 800 ms.
     */
    private void startHotspotWithRetry() {
        printTerminalCount(R.string.preparing, null, 0);
        // The handler is created lazily here. The ConnectEvent handler uses uiHandler, so it
        // depends on this method having run.
        if (this.uiHandler == null) {
            this.uiHandler = new UiHandler(this);
        }
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Decremented before the attempt, so after five failed attempts it is 0 and
                    // the catch branch ends the round.
                    TransferSendActivity.this.retryCount--;
                    FileServer.startServer(TransferSendActivity.this);
                    TransferSendActivity.this.showCompleteIcon();
                    TransferSendActivity.this.printTerminalCount(R.string.waiting_for_connection, "", 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (TransferSendActivity.this.retryCount > 0) {
                        TransferSendActivity.this.startHotspotWithRetry();
                        return;
                    }
                    // out of retries: stop the server, reset the counter and try again with a longer delay
                    TransferSendActivity.this.printTerminalCount(R.string.preparing_error, "", 0);
                    FileServer.stopServer();
                    TransferSendActivity.this.retryCount = 5;
                    TransferSendActivity transferSendActivity = TransferSendActivity.this;
                    transferSendActivity.retryDelay = 200 + transferSendActivity.retryDelay;
                    TransferSendActivity.this.startHotspotWithRetry();
                }
            }
        }, this.retryDelay);
    }

    /**
     * Flushes transfers and unregisters the listener right away. A new thread then waits 500 ms
     * before stopping the access point, restoring the saved Wi-Fi state, clearing sendingStarted
     * and stopping the server.
     */
    public final void stopHotspot() {
        FileServer.flushTransfers();
        this.connectionManager.unregister(this);
        new Thread() {
            @Override
            public final void run() {
                try {
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TransferSendActivity.this.hotspotManager.stopAp("SAPPS_" + ShareHelper.getUserDisplayName(TransferSendActivity.this));
                TransferSendActivity.this.hotspotManager.restoreState();
                TransferSendActivity.this.sendingStarted = false;
                FileServer.stopServer();
            }
        }.start();
    }

    /**
     * On the first connect, this marks the screen as connected, hides the QR popup, cancels a
     * pending closed-hotspot message, stores the session and shows the line layout 1.5 s later.
     * Once a session is stored, an event with the same token only marks it done, and other tokens
     * are ignored.
     */
    public void onEventMainThread(ConnectEvent connectEvent) {
        if (this.currentSession != null) {
            if (this.currentSession.token.equals(connectEvent.session.token)) {
                this.currentSession.done = true;
                return;
            }
            return;
        }
        this.someoneConnected = true;
        invalidateOptionsMenu();
        if (this.popupDialog != null && this.popupDialog.isShowing()) {
            this.popupDialog.dismiss();
        }
        printTerminal(R.string.someone_is_connected, connectEvent.session.path);
        // Message 101 makes UiHandler show the closed-hotspot dialog and stop the hotspot.
        // Removing it keeps a connected session running.
        this.uiHandler.removeMessages(101);
        this.currentSession = connectEvent.session;
        printTerminal(R.string.hotspot_send_waiting, null);
        setReceiverInfo(connectEvent.session.path, connectEvent.session.code);
        animateRipplesIn();
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                TransferSendActivity.this.showLineLayout();
            }
        }, 1500L);
    }

    public void onEventMainThread(ReplyEvent replyEvent) {
        // A session state of zero or below shows the compatibility dialog.
        if (replyEvent.session.state <= 0) {
            ShareHelper.showHotspotCompatDialog(this);
        }
    }

    public void onEventMainThread(DisconnectEvent disconnectEvent) {
        // Compares against currentSession, so this needs an earlier ConnectEvent. The screen
        // closes only if isFinished is false, that is, while some files are not yet accounted for.
        // After all files are done it stays open to show the summary.
        if (disconnectEvent.session.token.equals(this.currentSession.token)) {
            this.currentSession.done = true;
            printTerminal(R.string.hotspot_receiver_disconnect, disconnectEvent.session.path);
            if (!isFinished()) {
                finish();
            }
        }
    }

    public void onEventMainThread(SpeedEvent speedEvent) {
        // Only tokens starting with "/download" count as file transfers. The index check covers
        // the case where every file is already done.
        if (speedEvent != null && speedEvent.owner.token.startsWith("/download") && this.currentIndex < this.fileItems.size()) {
            FileItem fileItem = this.fileItems.get(this.currentIndex);
            fileItem.currentSize = speedEvent.sent;
            fileItem.totalSize = speedEvent.total;
            // j is the progress since the last accepted event. When the helper rejects it,
            // fileBytes stays where it was, so the skipped bytes are counted later. Trace:
            // fileBytes 400 and a final event with sent 1000 of 1000 adds 600 to sentBytes.
            long j = speedEvent.sent - this.fileBytes;
            if (ShareHelper.hasRatioAtLeastOnePercent(j, speedEvent.total) || speedEvent.total == speedEvent.sent) {
                this.fileBytes = speedEvent.sent;
                this.sentBytes += j;
                refreshList();
                updateCountText(this.sentBytes, this.sentCount);
            }
        }
    }

    public void onEventMainThread(ByteCountEvent byteCountEvent) {
        // Completion kind 1; the ProgressEvent below gives kind 2. The kind is stored as the
        // item's state.
        onTransferProgress(1, byteCountEvent.owner.token);
    }

    public void onEventMainThread(ProgressEvent progressEvent) {
        onTransferProgress(2, progressEvent.owner.token);
    }

    /**
     * Records the end of the current file: it increments a stored send counter, adds the file size
     * to the share total and sets the item's state. It then moves the index on, adjusts sentCount,
     * resets fileBytes and offers the next file.
     */
    private void onTransferProgress(int i, String str) {
        if (str.startsWith("/download")) {
            if (this.fileItems != null && this.fileItems.size() > 0 && this.currentIndex < this.fileItems.size()) {
                FileItem fileItem = this.fileItems.get(this.currentIndex);
                if (fileItem != null && !TextUtils.isEmpty(fileItem.path)) {
                    if (this != null) {
                        SharedPreferences sharedPreferences = getSharedPreferences("ZalveVia", 0);
                        if (sharedPreferences != null) {
                            // The stored counter is read, incremented and written back; apply()
                            // writes it asynchronously.
                            long j = sharedPreferences.getLong("send_file_count", 0L) + 1;
                            sharedPreferences.edit().putLong("send_file_count", j).apply();
                        }
                    }
                    ShareHelper.addTotalShareSize(this, fileItem.size);
                    fileItem.state = i;
                }
            }
            updateCountText(this.sentBytes, this.sentCount);
            // Moves past the current item and past any following items that are already cancelled
            // or have a state.
            skipToNextPending(this.currentIndex);
            // Trace: kind 1 with fileSent false adds one to sentCount. Kind 2 adds nothing and
            // clears fileSent. Kind 1 after the current item was cancelled adds nothing and leaves
            // fileSent set.
            if (!this.fileSent && i != 2) {
                this.sentCount++;
            }
            this.fileBytes = 0L;
            if (i == 2) {
                this.fileSent = false;
            }
            sendNextFile();
        }
    }

    /**
     * currentIndex never goes past size, so equality means every item is handled: statistics are
     * reported with kind 2, the summary is shown and the finish state is entered. Otherwise the
     * item at currentIndex is offered.
     */
    private void sendNextFile() {
        if (this.currentIndex == this.fileItems.size()) {
            ShareStatistics.reportShareDetails(this, 2, this.fileItems);
            showSummary(this.sentCount, this.sentBytes);
            enterFinishState();
            return;
        }
        addFileItem(this.fileItems.get(this.currentIndex));
    }

    /**
     * Plain onEvent runs on the posting thread. New files are appended, only the new files are
     * sent to the receiver as a list, and sending resumes. The event is ignored once the session
     * is done.
     */
    public void onEvent(FileListEvent fileListEvent) {
        if (fileListEvent != null && !this.currentSession.done) {
            List<FileItem> files = fileListEvent.files;
            this.fileItems.addAll(files);
            FileServer.queueMessage(this.currentSession.token, MessageBuilder.buildFileList(this, files));
            sendNextFile();
            exitFinishState();
        }
    }

    /**
     * The receiver cancels a file by index. skipToNextPending moves only if that index is
     * currentIndex. The counters are refreshed and every row is redrawn whether or not the index
     * was valid.
     */
    public void onEventMainThread(FileIdEvent fileIdEvent) {
        int i = fileIdEvent.fileId;
        if (i < this.fileItems.size()) {
            this.fileItems.get(i).cancelled = true;
            skipToNextPending(i);
            sendNextFile();
        }
        updateCountText(this.sentBytes, this.sentCount);
        this.fileBytes = 0L;
        this.adapter.notifyItemRangeChanged(0, this.fileItems.size());
    }

    /**
     * After the ripples hide, the full file list is sent to a live session and the item at
     * currentIndex is offered.
     */
    @Override
    public final void onRipplesHidden() {
        super.onRipplesHidden();
        animateTransferProgress();
        if (this.currentSession != null && !this.currentSession.done) {
            FileServer.queueMessage(this.currentSession.token, MessageBuilder.buildFileList(this, this.fileItems));
        }
        if (this.currentIndex < this.fileItems.size()) {
            addFileItem(this.fileItems.get(this.currentIndex));
        }
    }

    @Override
    public final void onLineShown() {
        super.onLineShown();
    }

    /**
     * Trace: items [sent, cancelled, pending], currentIndex 0 and i 0 go to index 1, which is
     * cancelled, so i becomes 1. The index then moves to 2, which is pending, and the loop stops
     * there. If i differs from currentIndex, nothing moves; the loop also stops at the list size.
     */
    private void skipToNextPending(int i) {
        while (i == this.currentIndex) {
            this.currentIndex++;
            if (this.currentIndex >= this.fileItems.size()) {
                return;
            }
            FileItem fileItem = this.fileItems.get(this.currentIndex);
            if (fileItem.cancelled || fileItem.state > 0) {
                i = this.currentIndex;
            } else {
                return;
            }
        }
    }

    @Override
    public final void onFileDeleted(FileItem fileItem, int i) {
        super.onFileDeleted(fileItem, i);
    }

    @Override
    public final void onFileOpened(FileItem fileItem, int i) {
        super.onFileOpened(fileItem, i);
        ShareHelper.openFileByType(this, fileItem.type, fileItem.path);
    }

    /**
     * Sends the receiver a type 2 message that maps the item's position to its key. indexOf
     * returns the first equal item, so duplicate items map to the first position.
     */
    @Override
    public final void onFileCancelled(FileItem fileItem, int i) {
        super.onFileCancelled(fileItem, i);
        int indexOf = this.fileItems.indexOf(fileItem) + 1;
        Map<Integer, String> hashMap = new HashMap<>();
        hashMap.put(Integer.valueOf(this.fileItems.indexOf(fileItem)), fileItem.key);
        TransferMessage message = new TransferMessage();
        message.type = 2;
        message.time = System.currentTimeMillis();
        message.body = MessageBuilder.mapToJson(hashMap);
        FileServer.queueMessage(this.currentSession.token, message);
        // indexOf holds position plus one. Trace: cancelling fileItems[3] while currentIndex is 3
        // gives 4 == 4, so the current transfer is flagged.
        if (indexOf == this.currentIndex + 1) {
            this.fileSent = true;
        }
        fileItem.cancelled = true;
        // The cancelled item's row is refreshed only when currentIndex is at or past the last
        // item; row 0 is always refreshed.
        if (this.currentIndex >= this.fileItems.size() - 1) {
            this.adapter.notifyItemChanged(indexOf);
        }
        this.adapter.notifyItemChanged(0);
    }

    @Override
    public final void onContinueClicked() {
        super.onContinueClicked();
        // With a session present, a ping check runs before the selector opens.
        if (this.currentSession != null) {
            new PingTask().execute(new Void[0]);
        }
    }

    /**
     * Adds one to sentCount for every cancelled or kind 2 item. Trace: 3 items, sentCount 1, one
     * cancelled and one with state 2 gives 3 >= 3, which is true. An empty list always yields
     * true.
     */
    @Override
    protected final boolean isFinished() {
        int i = this.sentCount;
        for (FileItem fileItem : this.fileItems) {
            i = !fileItem.cancelled && fileItem.state != 2 ? i : i + 1;
        }
        return i >= this.fileItems.size();
    }

    /**
     * Checks in the background whether the receiver is still reachable, with a progress dialog
     * shown meanwhile. true opens the selector; false offers to close the screen.
     */
    private final class PingTask extends BackgroundTask {
        private PingTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            boolean reachable = true;
            Boolean bool;
            // The session token is used as the ping host. An empty token or a token with no server
            // transfer yields false. Empty ping output still counts as reachable.
            if (!TextUtils.isEmpty(TransferSendActivity.this.currentSession.token)) {
                if (FileServer.getTransfer(TransferSendActivity.this.currentSession.token) != null) {
                    String pingOutput = DeviceUtils.pingHost(TransferSendActivity.this.currentSession.token);
                    // a non-empty ping output without a round-trip time means the receiver is gone
                    if (TextUtils.isEmpty(pingOutput) ? false : !Pattern.compile("time=(.*?) ms").matcher(pingOutput).find()) {
                        reachable = false;
                    }
                } else {
                    reachable = false;
                }
                bool = reachable;
            } else {
                bool = false;
            }
            return bool;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Boolean bool = (Boolean) obj;
            super.onPostExecute(bool);
            // onPreExecute creates progressDialog, so it is set here.
            TransferSendActivity.this.progressDialog.dismiss();
            if (bool.booleanValue()) {
                DialogHelper.launchSelector(TransferSendActivity.this, true);
                return;
            }
            if (!TransferSendActivity.this.isFinishing()) {
                // The dialog is built once and reused. Cancel only dismisses it; the other button
                // dismisses it and finishes the screen.
                if (TransferSendActivity.this.disconnectDialog == null) {
                    TransferSendActivity.this.disconnectDialog = DialogFactory.createTextDialog(TransferSendActivity.this, null, TransferSendActivity.this.getString(R.string.hotspot_transfer_receive_disconnect_dialog_title), R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TransferSendActivity.this.disconnectDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TransferSendActivity.this.disconnectDialog.dismiss();
                            TransferSendActivity.this.finish();
                        }
                    });
                }
                if (!TransferSendActivity.this.disconnectDialog.isShowing()) {
                    TransferSendActivity.this.disconnectDialog.show();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            TransferSendActivity.this.progressDialog = new ProgressDialog(TransferSendActivity.this);
            TransferSendActivity.this.progressDialog.show();
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity
     * reachable. Messages that arrive after the activity is collected are dropped.
     */
    private static final class UiHandler extends Handler {
        private WeakReference<TransferSendActivity> activityRef;

        public UiHandler(TransferSendActivity transferSendActivity) {
            this.activityRef = new WeakReference<>(transferSendActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.activityRef.get() != null) {
                final TransferSendActivity transferSendActivity = this.activityRef.get();
                switch (message.what) {
                    // Builds the closed-hotspot dialog once. Its retry button registers the
                    // listener again and restarts the access point. stopHotspot runs every time
                    // this message is handled.
                    case 101:
                        if (transferSendActivity.closedApDialog == null) {
                            transferSendActivity.closedApDialog = DialogFactory.createViewDialog(transferSendActivity, LayoutInflater.from(transferSendActivity).inflate(R.layout.wifi_share_closed_ap_dialog, null), -1, null, R.string.retry, new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    transferSendActivity.closedApDialog.dismiss();
                                    transferSendActivity.connectionManager.register(transferSendActivity);
                                    transferSendActivity.animateFileIcon();
                                }
                            });
                        }
                        if (!transferSendActivity.closedApDialog.isShowing()) {
                            transferSendActivity.isFinishing();
                        }
                        transferSendActivity.stopHotspot();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
