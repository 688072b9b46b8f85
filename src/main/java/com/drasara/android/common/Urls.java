package com.drasara.android.common;

/**
 * Empty final class; the implicit public constructor still allows instances.
 */
public final class Urls {
}
