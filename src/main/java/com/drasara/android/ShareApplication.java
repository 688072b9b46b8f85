package com.drasara.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.drasara.android.components.IMService;
import com.drasara.android.components.LSService;
import com.drasara.push.PushAlarmReceiver;
import com.drasara.util.ShareHelper;
import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.settings.DownloadPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The app's start-up: what every screen and service expects to be set before it runs. */
public class ShareApplication extends Application {
    /** The notification channel of the app's own notifications. */
    public static final String CHANNEL = "general";

    @Override
    public void onCreate() {
        super.onCreate();
        ServerSetting.read();
        DownloadPreferences.instance = new DownloadPreferences(this);
        DownloadManager.instance = new DownloadManager(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new IconDownloader(this)).build());
        startService(new Intent(this, IMService.class));
        startService(new Intent(this, LSService.class));
        PushAlarmReceiver.setAlarm(this);
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Image downloader that also serves app icons: "apk://<path of an APK file>" and "pkg://<installed package>". */
    static final class IconDownloader extends BaseImageDownloader {

        IconDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            PackageManager pm = context.getPackageManager();
            Drawable icon;
            if (imageUri.startsWith("apk://")) {
                String path = imageUri.substring("apk://".length());
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    throw new IOException("not an APK: " + path);
                }
                ApplicationInfo app = info.applicationInfo;
                app.sourceDir = path;
                app.publicSourceDir = path;
                icon = app.loadIcon(pm);
            } else if (imageUri.startsWith("pkg://")) {
                icon = ShareHelper.getAppIconDrawable(context, imageUri.substring("pkg://".length()));
                if (icon == null) {
                    throw new IOException("not installed: " + imageUri);
                }
            } else {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }
}
