package com.drasara.android.common;

/**
 * Final class with no members, so it has no state.
 */
public final class Events  {
}
