package com.drasara.android.common;

/**
 * Declares no members; being final, it cannot be subclassed either.
 */
public final class Paths {
}
