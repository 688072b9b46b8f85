package com.drasara.android.common;

/**
 * Posted when a send or receive screen has been created.
 */
public final class TransferScreenOpenedEvent  {
}
