package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.wifi.WifiApManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The receiver's scan menu opens the scanner; the decoded text is handed to the capture manager as the camera would. */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<TransferReceiveActivity> receiver;

    private QRScanActivity scan(String text) {
        if (receiver == null) {
            MainForShareActivity main = Robolectric.buildActivity(MainForShareActivity.class).setup().get();
            main.findViewById(R.id.btn_receive).performClick();
            receiver = Robolectric.buildActivity(TransferReceiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        }
        shadowOf(receiver.get()).clickMenuItem(R.id.scan);
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, shadowOf(receiver.get()).getNextStartedActivity()).setup().get();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(scanner, "scanner"), "returnResult",
                ClassParameter.from(BarcodeResult.class, new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)));
        ShadowLooper.idleMainLooper();
        return scanner;
    }

    /** Whether the phone has the network named ssid configured and enabled. */
    private boolean joining(String ssid) {
        WifiManager wifi = WifiApManager.getInstance(app).wifiManager;
        boolean joining = false;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            joining |= config.SSID.equals("\"" + ssid + "\"") && shadowOf(wifi).isNetworkEnabled(config.networkId);
        }
        return joining;
    }

    /** The receiver tells the (absent) sender it leaves, and stops listening once that is done. */
    @After
    public void leave() throws Exception {
        receiver.pause().stop().destroy();
        await(() -> !EventBus.getDefault().isRegistered(receiver.get()));
    }

    @Test
    public void aTransferCodeMakesTheReceiverJoinThatHotspot() {
        QRScanActivity scanner = scan("http://www.hotspot.example/con?type=1&ssid=SAPPS_Bob-ic3&shareid=7&username=Bob&defaulticontype=3");

        assertTrue(scanner.isFinishing());
        assertTrue(joining("SAPPS_Bob-ic3"));
    }

    /** The code's values come encoded once and are decoded twice: a "%" in the sender's name is no escape. */
    @Test
    public void aSenderNameWithAPercentSignStillJoins() {
        QRScanActivity scanner = scan("http://www.hotspot.example/con?type=1&ssid=SAPPS_100%25-ic3&shareid=7&username=100%25&defaulticontype=3");

        assertTrue(scanner.isFinishing());
        assertTrue(joining("SAPPS_100%-ic3"));
    }

    @Test
    public void otherTextIsOfferedToOpenOrCopy() {
        scan("www.example.com/page");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://www.example.com/page", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://www.example.com/page"), open.getData());

        scan("meet at 5");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
