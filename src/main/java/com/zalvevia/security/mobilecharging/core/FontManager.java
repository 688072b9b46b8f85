package com.zalvevia.security.mobilecharging.core;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces by font family name ("sans-serif", "sans-serif-light" …), made once each. */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public synchronized Typeface getTypeface(String family) {
        Typeface typeface = typefaces.get(family);
        if (typeface == null) {
            typeface = Typeface.create(family, Typeface.NORMAL);
            typefaces.put(family, typeface);
        }
        return typeface;
    }
}
