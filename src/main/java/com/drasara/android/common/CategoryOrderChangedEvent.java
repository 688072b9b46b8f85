package com.drasara.android.common;

/**
 * Posted once the category order is saved; the home feed rebinds its rows.
 */
public final class CategoryOrderChangedEvent {
}
