package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fonts packed in the app's assets (such as Gotham.ttf), named by their file name without the
 * extension.
 */
public class FontUtils {

    /**
     * Keyed by the name as passed, so "gotham" and "Gotham" are cached apart though both find the
     * same asset.
     */
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * Names of the .ttf and .otf files at the root of the assets, such as "Gotham" and
     * "Gotham-Bold".
     */
    public static ArrayList<String> getAssetsFontList(Context context) {
        ArrayList<String> fonts = new ArrayList<String>();
        try {
            String[] files = context.getAssets().list("");
            if (files != null) {
                for (String file : files) {
                    String lower = file.toLowerCase();
                    if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                        // Cutting four characters removes ".ttf" or ".otf": "Gotham-Bold.ttf"
                        // gives "Gotham-Bold".
                        fonts.add(file.substring(0, file.length() - 4));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * Never null: an asset font of that name (ignoring case), otherwise the system family of that
     * name, which is the default font for an unknown or null name.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        if (fontName == null) return Typeface.DEFAULT;
        // The lock is held through the asset lookup, so each name is created at most once.
        synchronized (cache) {
            Typeface typeface = cache.get(fontName);
            if (typeface == null) {
                try {
                    String[] files = context.getAssets().list("");
                    if (files != null) {
                        for (String file : files) {
                            String lower = file.toLowerCase();
                            if ((lower.endsWith(".ttf") || lower.endsWith(".otf"))
                                    && file.substring(0, file.length() - 4).equalsIgnoreCase(fontName)) {
                                typeface = Typeface.createFromAsset(context.getAssets(), file);
                                // When both a .ttf and an .otf match, the first in the listing
                                // wins.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure of the lookup falls through to the system family.
                    e.printStackTrace();
                }
                if (typeface == null) {
                    typeface = Typeface.create(fontName, Typeface.NORMAL);
                }
                // The fallback is cached too, so a name without an asset is not looked up again.
                cache.put(fontName, typeface);
            }
            return typeface;
        }
    }
}
