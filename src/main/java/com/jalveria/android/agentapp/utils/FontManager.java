package com.jalveria.android.agentapp.utils;

import android.graphics.Typeface;

import com.jalveria.android.agentapp.entity.FontEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The sign editor's downloaded fonts: files kept in the ".font" folder, and the typefaces of the
 * loaded font list by name.
 */
public class FontManager {

    /**
     * Made eagerly when the class loads, so getInstance needs no lock.
     */
    private static final FontManager instance = new FontManager();

    private final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Downloads the font once and returns the path of its file, or null when the download failed.
     * The file is named after the font, with the url's extension (".ttf" by default).
     */
    public static String downloadFont(String srcUrl, String fontName) {
        File folder = new File(FileUtils.generalRootFolder(), ".font");
        if (!folder.exists()) folder.mkdirs();
        // A null url gives ".ttf", and the download then fails with MalformedURLException, which
        // is caught, so null is returned.
        String extension = srcUrl != null && srcUrl.toLowerCase().endsWith(".otf") ? ".otf" : ".ttf";
        File file = new File(folder, fontName + extension);
        // An empty file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // Downloading to a ".tmp" file and renaming keeps a partial download from ever sitting
        // under the final name.
        File temp = new File(folder, fontName + extension + ".tmp");
        try {
            FileUtils.downloadFile(srcUrl, temp.getAbsolutePath());
            if (temp.renameTo(file)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the download throws or the rename fails; the temp file is removed in both
        // cases.
        temp.delete();
        return null;
    }

    /**
     * Keeps the typeface of every entry that has one, under the entry's font name.
     */
    public void putToCache(FontEntry[] entries) {
        // The map is locked so that filling it and reading from other threads do not interleave.
        synchronized (fonts) {
            for (FontEntry entry : entries) {
                if (entry != null && entry.getFontName() != null && entry.getFontFamily() != null) {
                    // An entry with the same name as an earlier one replaces its typeface.
                    fonts.put(entry.getFontName(), entry.getFontFamily());
                }
            }
        }
    }

    /**
     * Null for a font that was not loaded.
     */
    public Typeface getFont(String fontName) {
        synchronized (fonts) {
            return fonts.get(fontName);
        }
    }
}
