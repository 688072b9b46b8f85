package com.drasara.android.common;

/**
 * Posted once the share sheet has loaded its targets, found or not; nothing subscribes.
 */
public final class ShareTargetsLoadedEvent {
}
