// Plain stand-in for the fw module's MoPub-derived interstitial base (com.fw.basemodules.ad, not rebuilt): a
// layout holding the video view, and the listener told when the interstitial closes.
package com.fw.basemodules.ad.mopub.base.mobileads;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public abstract class BaseInterstitial {

    public interface Listener {
        void onClose();
    }

    protected final Context context;
    protected final Listener listener;
    protected RelativeLayout layout;

    protected BaseInterstitial(Context context, Long broadcastIdentifier, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onStop();

    protected abstract void onDestroy();

    protected abstract VideoView getVideoView();

    protected void buildLayout() {
        layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(getVideoView(), params);
    }

    protected void videoCompleted(boolean shouldFinish) {
    }

    protected void videoError() {
    }
}
