package com.drasara.android.common;

/**
 * Empty final class; it holds nothing for callers to read.
 */
public final class Prefs  {
}
