package com.beldavia.utils;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class InterceptActivity extends android.support.v7.app.AppCompatActivity {
  Handler handler = new Handler();
  Intent launchIntent;

  private Runnable launchTask = new Runnable() {
    public final void run() {
      if ((((KeyguardManager) getSystemService("keyguard")).inKeyguardRestrictedInputMode()) == true) {
        handler.postDelayed(launchTask, 200);
        return;
      }
      try {
        launchIntent.putExtra("RECURSION", false);
        launchIntent.setFlags(launchIntent.getFlags()
            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        launchIntent.setClipData(null);
        launchIntent.setSelector(null);
        Intent intent = launchIntent;
        if (intent != null && intent.getData() != null && !intent.getBooleanExtra("RECURSION", false)) {
          Uri uri = intent.getData();
          String scheme = uri.getScheme();
          if (scheme != null) {
            if (scheme.equalsIgnoreCase("market"))
              PlayStore.routeToPlayStore(intent);
            else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
              String host = uri.getHost();
              String path = uri.getLastPathSegment();
              if ("play.google.com".equalsIgnoreCase(host) && "details".equalsIgnoreCase(path)) {
                PlayStore.routeToPlayStore(intent);
              } else {
                intent.setClassName(PlayStore.playStoreTarget.first, PlayStore.playStoreTarget.second);
              }
            }
          }
        }
        startActivity(launchIntent);
        launchIntent = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
      finish();
    }
  };

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setTitle("");
    launchIntent = getIntent();
  }

  protected void onResume() {
    super.onResume();
    if (launchIntent != null)
      handler.postDelayed(launchTask, 200);
  }

  protected void onDestroy() {
    super.onDestroy();
    if (handler != null && launchTask != null)
      handler.removeCallbacks(launchTask);
  }
}
