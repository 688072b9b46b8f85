package com.drasara.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;

import com.drasara.android.activity.AppDetailsActivity;
import com.drasara.android.activity.CleanActivity;
import com.drasara.android.activity.FileManagerActivity;
import com.drasara.android.activity.ImageDetailActivity;
import com.drasara.android.activity.ImageFeedbackActivity;
import com.drasara.android.activity.LoginActivity;
import com.drasara.android.activity.MainForShareActivity;
import com.drasara.android.activity.MainSelectionActivity;
import com.drasara.android.activity.MyFilesActivity;
import com.drasara.android.activity.ProcessCleanActivity;
import com.drasara.android.activity.RegistrationActivity;
import com.drasara.android.activity.ScreenShotActivity;
import com.drasara.android.activity.TransferSendActivity;
import com.drasara.android.activity.VideoDetailsActivity;
import com.drasara.android.activity.VideoFeedbackActivity;
import com.drasara.android.components.LSService;
import com.drasara.android.fragment.FileListFragment;
import com.drasara.bean.FileItem;
import com.drasara.push.ad.NotifyFBAdDialog;
import com.fw.basemodules.activity.NotifyFBAdDialogNoPadding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each activity of the manifest is created with the extras its callers send (a missing layout, view or resource fails it). */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyActivityStartsWithItsCallersExtras() throws Exception {
        FileItem file = new FileItem();
        file.path = new File(Environment.getExternalStorageDirectory(), "a.txt").getPath();
        file.name = "a.txt";
        ArrayList<String> shots = new ArrayList<>(Arrays.asList("http://127.0.0.1:9/1.png", "http://127.0.0.1:9/2.png"));
        // How the callers start them (the form that reaches the most of each screen); the others get a plain intent.
        List<Intent> callers = Arrays.asList(
                intent(MainForShareActivity.class).putExtra("INTENT_SHOW_UPDATE_DIALOG", true),
                intent(TransferSendActivity.class).setAction(Intent.ACTION_SEND).putExtra("share_internal", true)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(file))),
                intent(AppDetailsActivity.class).putExtra("pkg", "com.example.app").putExtra("icon", "http://127.0.0.1:9/i.png")
                        .putExtra("name", "App").putExtra("size", "1 MB").putExtra("category", "Tools")
                        .putExtra("downloadurl", "http://127.0.0.1:9/a.apk").putExtra("description", "An app")
                        .putExtra("author", "Someone").putExtra("version", "1.0").putStringArrayListExtra("screenshotlist", shots),
                intent(ScreenShotActivity.class).putStringArrayListExtra("SCREENSHOT_LIST", shots).putExtra("INDEX", 1),
                intent(CleanActivity.class).putExtra("target", "clean").putExtra("from_notification", "119_11")
                        .putExtra("junk_size", 5L << 20).putExtra("useless_count", 3),
                intent(ProcessCleanActivity.class).putExtra("target", "boost").putExtra("from_notification", "120_41")
                        .putExtra("selected_package", "com.example.app"),
                intent(FileManagerActivity.class).putExtra("class", FileListFragment.class.getName()).putExtra("title", "Backup")
                        .putExtra("dir_path", Environment.getExternalStorageDirectory().getPath()).putExtra("is_direct_back", 1),
                intent(ImageDetailActivity.class).putExtra("imageId", "1").putExtra("likeNum", 2).putExtra("shareContent", "a")
                        .putExtra("imgUrl", "http://127.0.0.1:9/1.png").putExtra("shareLink", "http://127.0.0.1:9/s/1")
                        .putExtra("isLike", 1).putExtra("aspectRatio", "1.5").putExtra("pos", 0),
                intent(ImageFeedbackActivity.class).putExtra("imgId", "1"),
                intent(LoginActivity.class).putExtra("is_login_mode", true).putExtra("is_direct_back", true),
                intent(RegistrationActivity.class).putExtra("is_direct_back", true),
                intent(MainSelectionActivity.class).putExtra("IS_SELECTOR", false).putExtra("index", 0)
                        .putExtra("dir_path", Environment.getExternalStorageDirectory().getPath()),
                intent(MyFilesActivity.class).putExtra("type", true),
                intent(VideoDetailsActivity.class).putExtra("id", "3"),
                intent(VideoFeedbackActivity.class).putExtra("vid", "3"),
                intent(NotifyFBAdDialog.class).putExtra("key", "push-ad"),
                intent(NotifyFBAdDialogNoPadding.class).putExtra("key", "ad").putExtra("type", 1).putExtra("view_id", 101)
                        .putExtra("position", 1).putExtra("click", false).putExtra("send_impression_log", true));

        // The charging screen is opened by LSService (started at start-up) once the device reports a charging battery.
        Robolectric.setupService(LSService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ShadowLooper.idleMainLooper();

        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent start = new Intent().setClassName(app, info.name);
            for (Intent caller : callers) {
                if (caller.getComponent().getClassName().equals(info.name)) start = caller;
            }
            try {
                ActivityController<? extends Activity> screen =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), start).setup();
                ShadowLooper.idleMainLooper();
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                e.printStackTrace();
                failures.add(info.name + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failures);
    }

    private Intent intent(Class<? extends Activity> cls) {
        return new Intent(app, cls);
    }
}
