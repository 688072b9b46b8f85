package com.drasara.android.common;

/**
 * No fields or methods are declared here, and it is final.
 */
public final class Bundles  {
}
