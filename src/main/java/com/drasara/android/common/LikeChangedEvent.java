package com.drasara.android.common;

/**
 * Posted when an image's like changed on its detail screen; the feed updates its row at position.
 */
public final class LikeChangedEvent {
    public final int likeState;
    public final int likeCount;
    public final int position;

    public LikeChangedEvent(int likeState, int likeCount, int position) {
        this.likeState = likeState;
        this.likeCount = likeCount;
        this.position = position;
    }
}
