/*
 * Maps marketing tool display names to short keys and matches names loosely, all through
 * case-insensitive checks that accept null.
 */
package com.jalveria.android.agentapp.utils;

import java.util.Locale;

public class MarketingToolUtils {

    /**
     * Checks prefixes after lowercasing in the default locale, so "Flyer Pro" becomes "flyer". A
     * name matching no prefix, or null, is returned unchanged.
     */
    public static String getToolKeyFromName(String name) {
        if (name != null) {
            if (name.toLowerCase(Locale.getDefault()).startsWith("scanboard")) {
                return "qrcode";
            }
            if (name.toLowerCase(Locale.getDefault()).startsWith("call capture")) {
                return "callCapture";
            }
            if (name.toLowerCase(Locale.getDefault()).startsWith("flyer")) {
                return "flyer";
            }
        }
        return name;
    }

    /**
     * Two nulls count as equal and a single null as unequal. Otherwise spaces and the trademark
     * sign are removed before comparing, so "Call Capture™" equals "callcapture".
     */
    public static boolean equalsIgnoreCase(String name, String checkName) {
        if (name == null && checkName == null) {
            return true;
        }
        if (name == null || checkName == null) {
            return false;
        }

        name = name.replace(" ", "").replace("\u2122", "");
        checkName = checkName.replace(" ", "").replace("\u2122", "");
        return name.equalsIgnoreCase(checkName);
    }

    /**
     * Needs the whole name to match, ignoring case. The prefix checks below are different: they
     * accept any text after the tool name.
     */
    public static boolean isVirtualOpenHouse(String toolName) {
        if (toolName != null) {
            return toolName.equalsIgnoreCase("Virtual Open House");
        }
        return false;
    }

    public static boolean isCallCapture(String toolName) {
        if (toolName != null) {
            return toolName.toLowerCase(Locale.getDefault()).startsWith("call capture");
        }
        return false;
    }

    public static boolean isFlyer(String toolName) {
        if (toolName != null) {
            return toolName.toLowerCase(Locale.getDefault()).startsWith("flyer");
        }
        return false;
    }

    public static boolean isScanBoard(String toolName) {
        if (toolName != null) {
            return toolName.toLowerCase(Locale.getDefault()).startsWith("scanboard");
        }
        return false;
    }
}
