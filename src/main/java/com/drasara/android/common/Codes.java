package com.drasara.android.common;

/**
 * Declares no members; being final, it cannot be extended.
 */
public final class Codes  {
}
