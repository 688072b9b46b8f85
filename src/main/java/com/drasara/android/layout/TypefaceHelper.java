package com.drasara.android.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces by name, made once each: the font file assets/fonts/<name> if the app ships one, else the system family. */
public final class TypefaceHelper {
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	private static AssetManager assets;

	public static void init(Context context) {
		if (assets == null) {
			assets = context.getApplicationContext().getAssets();
		}
	}

	/** null for no name, which keeps the view's own typeface. */
	public static Typeface getTypeface(String name) {
		if (name == null) {
			return null;
		}
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(assets, "fonts/" + name);
			} catch (RuntimeException e) {
				typeface = Typeface.create(name, Typeface.NORMAL);
			}
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}
