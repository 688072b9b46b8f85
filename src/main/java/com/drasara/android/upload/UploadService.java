/*
 * Runs queued file uploads one at a time from rows in UploadFileProvider, keyed by
 * FILE_UPLOAD_STATUS: 2 queued, 1 uploading, 3 done, 4 failed, 5 too large, 6 empty. A start
 * command or any change to the provider's rows calls processQueue. processQueue either submits an
 * UploadQueueLoader to a single-thread executor or stops the service when nothing is queued or
 * uploading. The loader copies queued rows into pendingUploads and starts one UploadRunnable
 * thread when uploadThread is null. That thread reports progress to the database and the
 * notification. finishUpload then records the result, and abortCurrentUpload clears uploadThread
 * and checks the queue again.
 */
package com.drasara.android.upload;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.drasara.android.R;
import com.drasara.android.notification.UploadNotification;
import com.drasara.util.ShareHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadService extends Service {
    UploadNotification notifier;
    /**
     * Time and byte count of the last recorded progress, shared by every upload and reset to 0 by
     * abortCurrentUpload; a time of 0 means nothing is recorded yet.
     */
    long lastProgressTime;
    long lastProgressBytes;
	
	/**
	 * One thread, so loaders submitted by repeated processQueue calls run one after another.
	 */
	private ExecutorService executor;
	private FileChangeObserver changeObserver;
    /**
     * Non-null while an upload thread runs; the loader starts a new thread only when this is null.
     */
    private Thread uploadThread;
    private UploadQueueLoader queueLoader;

    private int shortTimeout = 3000;
    private int longTimeout = 30000;
	
    /**
     * Grows as the loader adds queued rows; an item's version field carries its row status and is
     * changed as uploads finish.
     */
    List<UploadItem> pendingUploads = Collections.synchronizedList(new ArrayList<UploadItem>());
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		changeObserver = new FileChangeObserver();
		notifier = new UploadNotification(this);
		executor = Executors.newFixedThreadPool(1);
		// Rows left at status 1 by a process that was killed mid-upload are queued again.
		try {
			ContentValues values = new ContentValues();
			values.put("FILE_UPLOAD_STATUS", 2);
			getContentResolver().update(UploadFileProvider.contentUri, values,
					"FILE_UPLOAD_STATUS = 1", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // Observes contentUri and its descendants, so every provider write, including this
        // service's own progress updates, ends in processQueue.
        getContentResolver().registerContentObserver(
        		UploadFileProvider.contentUri, true, changeObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			processQueue();
		}
		
		// A killed service is not restarted; rows it left at status 1 are requeued by onCreate on
		// the next start.
		return START_NOT_STICKY;
	}
	
	/*
	 * 判断数据库里是否有准备上传的文件
	 */
	private boolean hasQueuedFiles() {
		Cursor c = null;
		try {
			ContentResolver cr = getContentResolver();
			c = cr.query(UploadFileProvider.contentUri, null,
					"FILE_UPLOAD_STATUS = 2", null, null);

			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Reached on an empty result, a null cursor or a query exception.
		return false;
	}
	
	
	/*
	 * 判断数据库里是否有正在上传的文件
	 */
	private boolean hasUploadingFiles() {
		Cursor c = null;
		try {
			ContentResolver cr = getContentResolver();
			c = cr.query(UploadFileProvider.contentUri, null,
					"FILE_UPLOAD_STATUS = 1", null, null);
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}
	
	private void processQueue() {
		// The service stops only when no row is at status 2 or 1; a running upload at status 1
		// keeps it alive without starting a loader.
		if (hasQueuedFiles()) {
			// 有文件需要上传
			queueLoader = new UploadQueueLoader();
			executor.execute(queueLoader);
		} else if (!hasUploadingFiles()) {
			// 没有文件需要上传
			stopSelf();
		}
	}
	
    /**
     * Loads the queued rows and starts the next upload if none is running.
     */
    final class UploadQueueLoader implements Runnable {
        public final void run() {
        	Cursor c = null;
        	try {
                // Ordered by FILE_ADD_TIME, so earlier additions are appended to pendingUploads,
                // and started, first.
                c = UploadService.this
                        .getApplicationContext()
                        .getContentResolver()
                        .query(UploadFileProvider.contentUri, null,
                                "FILE_UPLOAD_STATUS = 2",
                                null, "FILE_ADD_TIME");

                if (c != null) {
	                while (c.moveToNext()) {
	                    UploadItem item = new UploadItem();
	                    item.name = c.getString(c.getColumnIndexOrThrow("FILE_NAME"));
	                    item.path = c.getString(c.getColumnIndexOrThrow("FILE_PATH"));
	                    item.url = c.getString(c.getColumnIndexOrThrow("FILE_MD5"));
	                    item.taskId = c.getInt(c.getColumnIndexOrThrow("_id"));
	                    item.size = c.getLong(c.getColumnIndexOrThrow("FILE_SIZE"));
	                    item.status = c.getInt(c.getColumnIndexOrThrow("FILE_TYPE"));
	                    item.version = c.getInt(c.getColumnIndexOrThrow("FILE_UPLOAD_STATUS"));
	                    
	                    // Rows without a name or path are skipped, and contains relies on
	                    // UploadItem.equals to keep a rerun loader from adding the same row twice.
	                    if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.path) &&
	                    		!UploadService.this.pendingUploads.contains(item)) {
	                    	UploadService.this.pendingUploads.add(item);
	                    }
	                }
                }
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	} finally {
        		if (c != null) {
        			c.close();
        		}
        	}
        	
            // Scans the whole list, so an earlier item still at version 2 starts before newer
            // ones.
            for (UploadItem item : pendingUploads) {
                if (item.version == 2 && UploadService.this.uploadThread == null) {
                    // Starts one upload thread for the first queued row
                	UploadService.this.uploadThread = new Thread(
                			new UploadRunnable(item));
                	UploadService.this.uploadThread.start();
                    break;
                }
            }
        }
    }
    
    private final class UploadRunnable implements Runnable {
    	private UploadItem item = null;
    	
    	public UploadRunnable(UploadItem item) {
    		this.item = item;
    	}
    	
        public final void run() {
        	UploadNotification uploadNotification = UploadService.this.notifier;
        	List<UploadItem> uploads = UploadService.this.pendingUploads;
        	// Title shows this item's 1-based place and the list size, e.g. 2 of 5; progress stays
        	// indeterminate until the first recorded chunk.
        	uploadNotification.builder.setContentTitle(uploadNotification.context.getString(
        			R.string.notification_title_uploading,
        			Integer.valueOf(uploads.indexOf(this.item) + 1),
        			Integer.valueOf(uploads.size())))
        			.setProgress(0, 0, true)
        			.setContentText(uploadNotification.context.getString(R.string.notifiaction_content_upload_preparing))
        			.setAutoCancel(false)
        			.setOngoing(true);
        	uploadNotification.notificationManager.notify(100000000, uploadNotification.builder.build());
        	boolean success = true;
        	// Empty files get status 6 and oversize files status 5; both skip the upload and go to
        	// abortCurrentUpload instead of finishUpload, so the next queued item can start.
        	if (this.item.size == 0) {
        		success = false;
        		this.item.version = 6;
        		updateStatus(this.item.taskId, 6);
        		UploadService.this.notifier.showUploadFailed(this.item.taskId, this.item.name);
        	}
        	
        	// 1024*1024*1024 is 1,073,741,824 bytes; this cap also keeps the (int) casts of sizes
        	// in the progress notification within int range.
        	if (this.item.size > 1024*1024*1024) {
        		success = false;
        		this.item.version = 5;
        		updateStatus(this.item.taskId, 5);
        		UploadService.this.notifier.showUploadFailed(this.item.taskId, this.item.name);
        	}
        	
        	if (success) {
            	String urlString = "https://api.uploads.example/file/upload";
            	success = false;
            	try {
            		MultipartUploader.ProgressListener listener = new MultipartUploader.ProgressListener() {
							
							@Override
							public void onProgress(long size) {
								// Percent of the whole file sent since the last recorded update:
								// with item.size 1,000,000 and last 0, size 30,000 gives 3 and is
								// recorded, while 20,000 gives 2 and is skipped.
								long newPercentage = (size - UploadService.this.lastProgressBytes) * 100 / item.size;
								
								long speed = 0;
								if (newPercentage > 2 &&
										size > UploadService.this.lastProgressBytes) {
									// The first recorded chunk has no earlier time, so its difTime
									// is about 0 and its speed stays 0, which updateProgress then
									// leaves unwritten.
									if (UploadService.this.lastProgressTime == 0)
										UploadService.this.lastProgressTime = System.currentTimeMillis();
									long difTime = System.currentTimeMillis() - UploadService.this.lastProgressTime;
									
									if (difTime > 0 && size - UploadService.this.lastProgressBytes > 0) {
										// Bytes per second: 300,000 bytes over 1,500 ms gives
										// 200,000.
										speed = (size - UploadService.this.lastProgressBytes) * 1000 / difTime;
									}
									
									// 记录上传进度
					            	int result = updateProgress(
					            			size, 
					            			UploadRunnable.this.item.taskId, 
					            			speed);
					            	// 0 means no row was updated, because the row was deleted or
					            	// the write threw, so the upload stops here and ends as failed.
					            	if (result == 0) {
					            		throw new IllegalStateException("upload row gone");
					            	} else {
					            		UploadNotification progressNotification = UploadService.this.notifier;
					            		List<UploadItem> uploads = UploadService.this.pendingUploads;
					            		UploadItem current = item;
					            		NotificationCompat.Builder progressBuilder = progressNotification.builder.setContentTitle(
					            				progressNotification.context.getString(
					            						R.string.notification_title_uploading,
					            						Integer.valueOf(uploads.indexOf(current) + 1),
					            						Integer.valueOf(uploads.size())))
					            				.setProgress((int) current.size, (int) size, false);
					            		long total = current.size;
					            		String progressText;
					            		if (total <= 0) {
					            			progressText = "";
					            		} else {
					            			String sizes = ShareHelper.formatFileSize(size) + "/" + ShareHelper.formatFileSize(total);
					            			// e.g. 250,000 of 1,000,000 bytes gives 25% followed
					            			// by both formatted sizes.
					            			progressText = 100 * size / total + "%     " + sizes;
					            		}
					            		progressBuilder.setContentText(progressText).setOngoing(true);
					            		progressNotification.notificationManager.notify(100000000, progressNotification.builder.build());

					            		// Saved only after a recorded update, so the next
					            		// percentage and speed are measured from this point.
					            		UploadService.this.lastProgressBytes = size;
					            		UploadService.this.lastProgressTime = System.currentTimeMillis();
					            	}
								}
							}
            			};
            		MultipartUploader uploader = new MultipartUploader(
            				urlString, UploadService.this, listener);
            		// Blocks this thread until the upload ends; a reply that is not a JSON object
            		// throws and ends as failure, and only code 0 counts as success.
            		String result = uploader.uploadFile("files", new File(this.item.path));
            		JSONObject json;
					json = new JSONObject(result);
            		int code = json.optInt("code", -1);
            		if (code == 0) {
                		success = true;
            			this.item.version = 3;
            		}
				} catch (IOException e) {
					this.item.version = 4;
				} catch (Exception ex) {
					this.item.version = 4;
				} finally {
                	// Runs on every path out of the upload, including thrown exceptions.
                	finishUpload(this.item, success);
				}
    		} else {
    			abortCurrentUpload();
    		}
    	}
    }

	private void finishUpload(UploadItem item, boolean success) {
        // The upload counts as the last one when no pending item is still at version 2; an item
        // whose server code was not 0 still has version 2 here, so it counts as unfinished.
        boolean uploadCompleted = true;
        synchronized (this.pendingUploads) {
        for (UploadItem checkItem : this.pendingUploads) {
            if (checkItem.version == 2) {
                uploadCompleted = false;
                break;
            }
        }
        }

        // The shared id replaces the ongoing progress notification only after the last upload;
        // otherwise a failure uses the row id, so the progress notification stays.
        int notificationId = 0;
        if (uploadCompleted) {
        	notificationId = 100000000;
        } else {
        	notificationId = item.taskId;
        }
        
        if (success) {
        	item.version = 3;
        	updateStatus(item.taskId, 3);
        	if (uploadCompleted) {
        		UploadNotification uploadNotification = this.notifier;
        		int successCount = 0;
        		synchronized (this.pendingUploads) {
        		for (UploadItem uploaded : this.pendingUploads) {
        			// Counts every item in pendingUploads with version 3 during this service's
        			// life, not only the latest one.
        			successCount = uploaded.version == 3 ? successCount + 1 : successCount;
        		}
        		}
        		uploadNotification.builder.setContentTitle(uploadNotification.context.getString(R.string.notifiaction_content_upload_success))
        				.setSmallIcon(android.R.drawable.stat_sys_upload_done)
        				.setProgress(0, 0, false)
        				.setContentText(uploadNotification.context.getString(R.string.notification_title_desc_files,
        						Integer.valueOf(successCount)))
        				.setAutoCancel(true)
        				.setOngoing(false);
        		uploadNotification.notificationManager.notify(100000000, uploadNotification.builder.build());
        	}
        } else {
        	item.version = 4;
        	updateStatus(item.taskId, 4);
        	this.notifier.showUploadFailed(notificationId, item.name);
        }
        
        abortCurrentUpload();
	}
	
    /**
     * Resets the progress state, drops the current upload thread and checks the queue again.
     */
    final void abortCurrentUpload() {
        lastProgressBytes = 0;
        lastProgressTime = 0;

        if (uploadThread != null) {
            uploadThread.interrupt();
            uploadThread = null;
        }
        processQueue();
    }
    
    
    /**
     * Returns the number of rows changed, 0 when the row is missing or the update threw.
     */
    protected final int updateStatus(long id, int statusValue) {
        int count = 0;
        
        try {
	        final ContentValues values = new ContentValues();
	        values.put("FILE_UPLOAD_STATUS", statusValue);
	        if (statusValue == 4
	                || statusValue == 4
	                || statusValue == 5
	                || statusValue == 6) {
	            // Failed rows lose their uploaded byte count
	            values.put("FILE_UPLOAD_CURRENT_BYTES", 0);
	        }
	        count = getContentResolver().update(
	        		UploadFileProvider.contentUri, values, 
	        		"_id = ?",
	                new String[] { String.valueOf(id) });
        } catch (Exception ex) {
        	count = 0;
        }
        return count;
    }
    
    
    /**
     * Marks the row as uploading (1) while writing bytes and speed; a 0 result, from a missing row
     * or a failed write, is what makes the progress listener stop the upload.
     */
    protected final int updateProgress(
    		long current, 
    		long id, 
    		long speed) {
    	int count = 0;
    	try {
            final ContentValues values = new ContentValues();
            values.put("FILE_UPLOAD_CURRENT_BYTES", current);
            if (speed > 0)
            	values.put("FILE_UPLOAD_SPEED", speed);

            values.put("FILE_UPLOAD_STATUS", 1);

            count = getContentResolver().update(UploadFileProvider.contentUri,
                    values, "_id = ?",
                    new String[] { String.valueOf(id) });
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		count = 0;
    	}
    	return count;
    }
	
	
    public void onDestroy() {
        // Unregistered first so the deletion below does not call processQueue on a stopping
        // service.
        getContentResolver().unregisterContentObserver(changeObserver);
        try{
	        Thread deleteThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 清除上传失败的记录
					try {
				    	// Only status 4 rows are removed; rows at 5 or 6 stay in the table.
				    	getContentResolver()
				    	   .delete(UploadFileProvider.contentUri,
				    			   "FILE_UPLOAD_STATUS = ?",
				    			   new String[] {"4"});
					} catch (Exception ex) {
					}
				}
	        });
	        deleteThread.start();
        } catch(Exception ex) {
        }
        
        if (executor != null && !executor.isShutdown()) {
        	// shutdown lets loaders already submitted finish but accepts no new ones; a running
        	// upload thread is not stopped here.
        	executor.shutdown();
        	executor = null;
        }
        super.onDestroy();
    }
	
	private final class FileChangeObserver extends ContentObserver {
		public FileChangeObserver() {
			// The Handler binds to the looper of the thread creating the observer, the service's
			// main thread in onCreate, so onChange and processQueue run there.
			super(new Handler());
		}
		
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			processQueue();
		}
	}
}
