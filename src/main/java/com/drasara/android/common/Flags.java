package com.drasara.android.common;

/**
 * Final class with no members, so it carries no values or behaviour.
 */
public final class Flags  {
}
