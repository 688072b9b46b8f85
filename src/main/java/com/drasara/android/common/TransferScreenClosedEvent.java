package com.drasara.android.common;

/**
 * Posted when a transfer screen is destroyed; the home feed rebuilds its rows.
 */
public final class TransferScreenClosedEvent  {
}
