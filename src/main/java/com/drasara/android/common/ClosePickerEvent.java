package com.drasara.android.common;

/**
 * Never posted; its subscriber, the file picker, finishes on it.
 */
public final class ClosePickerEvent  {
}
