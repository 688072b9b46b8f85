package com.drasara.android.common;

/**
 * Final class with no fields or methods of its own.
 */
public final class Tags {
}
