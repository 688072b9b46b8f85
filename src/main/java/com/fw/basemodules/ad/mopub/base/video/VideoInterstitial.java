/*
 * Plays the video named by the "video_url" extra in a VideoView and shows a close button once
 * playback ends or fails. The constructor wires the completion and error listeners and sets the
 * path. buildLayout creates the close button hidden, attaches it to the inherited layout, and only
 * then starts playback. Completion calls videoCompleted(true), an error calls videoError(), and a
 * tap on the button forwards to listener.onClose().
 */
package com.fw.basemodules.ad.mopub.base.video;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fw.basemodules.ad.mopub.base.common.util.CloseButtonAssets;
import com.fw.basemodules.ad.mopub.base.common.util.DisplayUtils;
import com.fw.basemodules.ad.mopub.base.mobileads.BaseInterstitial;

public final class VideoInterstitial extends BaseInterstitial {
    private final VideoView videoView;
    private int margin;
    private int buttonSize;
    private ImageButton closeButton;

    public VideoInterstitial(final Context context, final Bundle extras, final BaseInterstitial.Listener listener) {
        super(context, null, listener);

        videoView = new VideoView(context);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(final MediaPlayer mp) {
                // The button is revealed only here and in the error listener, so the user can
                // close only after the video finishes or fails.
                closeButton.setVisibility(View.VISIBLE);
                videoCompleted(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
                closeButton.setVisibility(View.VISIBLE);
                videoError();
                // Returning false reports the error as not handled by this listener, so the
                // platform's default error handling still applies.
                return false;
            }
        });
        videoView.setVideoPath(extras.getString("video_url"));
    }

    /**
     * The lifecycle overrides are all empty, so none of them pauses, resumes or releases the video
     * view.
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
    }

    @Override
    protected final void onResume() {
    }

    @Override
    protected final void onPause() {
    }

    @Override
    protected final void onStop() {
    }

    @Override
    protected final void onDestroy() {
    }

    @Override
    protected final void buildLayout() {
        // The base layout is built first; the close button is then added to the inherited layout
        // field.
        super.buildLayout();

        buttonSize = DisplayUtils.dipsToPixels(50.0F, context);
        margin = DisplayUtils.dipsToPixels(8.0F, context);

        closeButton = new ImageButton(context);

        // Close button drawable for the normal and pressed states
        final StateListDrawable states = new StateListDrawable();
        // A negated state attribute matches when the view is not pressed, so the two entries cover
        // both states.
        states.addState(new int[]{-android.R.attr.state_pressed},
                CloseButtonAssets.INTERSTITIAL_CLOSE_BUTTON_NORMAL.createDrawable(context));
        states.addState(new int[]{android.R.attr.state_pressed},
                CloseButtonAssets.INTERSTITIAL_CLOSE_BUTTON_PRESSED.createDrawable(context));

        closeButton.setImageDrawable(states);
        // Clearing the default button background leaves only the close icon drawn.
        closeButton.setBackgroundDrawable(null);

        // Add listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                listener.onClose();
            }
        });

        // The button is square and anchored to the right edge, with horizontal margins and no top
        // margin.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(margin, 0, margin, 0);

        layout.addView(closeButton, layoutParams);
        // The button stays hidden until the completion or error listener shows it.
        closeButton.setVisibility(View.GONE);
        
        // Playback starts only after the close button exists, so the listeners have a button to
        // reveal once the video is running.
        videoView.start();
    }

    @Override
    protected final VideoView getVideoView() {
        return videoView;
    }
}
