/*
 * Maps two-letter US state and Canadian province codes to full names. The static block fills both
 * maps once when the class loads. getStateList returns the sorted full names for a country, and
 * getStateFromAddress pulls the first code-like token out of an address and looks it up in the map
 * chosen by the country.
 */
package com.jalveria.android.agentapp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtils {

    /**
     * Keyed by uppercase two-letter code; besides the states it also holds DC and several
     * territories, which therefore appear in getStateList for the US.
     */
    public static Map<String, String> usStateMap = new HashMap<String, String>();
    /**
     * Keyed by uppercase two-letter code; getStateFromAddress uses it for every country that is
     * not "us" or "usa".
     */
    public static Map<String, String> canProvine = new HashMap<String, String>();

    static {
        usStateMap.put("AL", "Alabama");
        usStateMap.put("AK", "Alaska");
        usStateMap.put("AZ", "Arizona");
        usStateMap.put("AR", "Arkansas");
        usStateMap.put("CA", "California");
        usStateMap.put("CO", "Colorado");
        usStateMap.put("CT", "Connecticut");
        usStateMap.put("DE", "Delaware");
        usStateMap.put("FL", "Florida");
        usStateMap.put("FM", "Federated States of Micronesia,");
        usStateMap.put("DC", "District of Columbia");
        usStateMap.put("PW", "Palau");
        usStateMap.put("PR", "Puerto Rico");
        usStateMap.put("GA", "Georgia");
        usStateMap.put("HI", "Hawaii");
        usStateMap.put("ID", "Idaho");
        usStateMap.put("IL", "Illinois");
        usStateMap.put("IN", "Indiana");
        usStateMap.put("IA", "Iowa");
        usStateMap.put("KS", "Kansas");
        usStateMap.put("KY", "Kentucky");
        usStateMap.put("LA", "Louisiana");
        usStateMap.put("ME", "Maine");
        usStateMap.put("MD", "Maryland");
        usStateMap.put("MA", "Massachusetts");
        usStateMap.put("MI", "Michigan");
        usStateMap.put("MN", "Minnesota");
        usStateMap.put("MS", "Mississippi");
        usStateMap.put("MO", "Missouri");
        usStateMap.put("MT", "Montana");
        usStateMap.put("NE", "Nebraska");
        usStateMap.put("NV", "Nevada");
        usStateMap.put("NH", "New Hampshire");
        usStateMap.put("NJ", "New Jersey");
        usStateMap.put("NM", "New Mexico");
        usStateMap.put("NY", "New York");
        usStateMap.put("NC", "North Carolina");
        usStateMap.put("ND", "North Dakota");
        usStateMap.put("OH", "Ohio");
        usStateMap.put("OK", "Oklahoma");
        usStateMap.put("OR", "Oregon");
        usStateMap.put("PA", "Pennsylvania");
        usStateMap.put("RI", "Rhode Island");
        usStateMap.put("SC", "South Carolina");
        usStateMap.put("SD", "South Dakota");
        usStateMap.put("TN", "Tennessee");
        usStateMap.put("TX", "Texas");
        usStateMap.put("UT", "Utah");
        usStateMap.put("VT", "Vermont");
        usStateMap.put("VA", "Virginia");
        usStateMap.put("WA", "Washington");
        usStateMap.put("WV", "West Virginia");
        usStateMap.put("WI", "Wisconsin");
        usStateMap.put("WY", "Wyoming");

        canProvine.put("AB", "Alberta");
        canProvine.put("BC", "British Columbia");
        canProvine.put("MB", "Manitoba");
        canProvine.put("NB", "New Brunswick");
        canProvine.put("NL", "Newfoundland");
        canProvine.put("NT", "Northwest Territories");
        canProvine.put("NS", "Nova Scotia");
        canProvine.put("NU", "Nunavut");
        canProvine.put("ON", "Ontario");
        canProvine.put("PE", "Prince Edward Island");
        canProvine.put("QC", "Quebec");
        canProvine.put("SK", "Saskatchewan");
        canProvine.put("YT", "Yukon");
    }

    /**
     * Matches the country ignoring case. "us" or "usa" selects the US map and "can" the Canadian
     * map; the result is a fresh list, sorted alphabetically by full name, that the caller may
     * change. Any other value, including "ca", gives null.
     */
    public static List<String> getStateList(String country) {
        List<String> list = null;
        if (StringUtils.equalsIgnoreCase(country, "us") || StringUtils.equalsIgnoreCase(country, "usa")) {
            list = new ArrayList<String>(usStateMap.values());
        } else if (StringUtils.equalsIgnoreCase(country, "can")) {
            list = new ArrayList<String>(canProvine.values());
        }

        if (list != null) Collections.sort(list);
        return list;
    }

    public static String getStateFromAddress(String address, String country) {
        try {
            // Finds two consecutive uppercase ASCII letters, optionally followed by a lowercase s,
            // which is kept in the matched text.
            Pattern pattern = Pattern.compile("[A-Z]{2}(?:s?)", Pattern.CANON_EQ);
            Matcher matcher = pattern.matcher(address);

            // Only the first match is used: for "12 Main St, Austin, TX 78701" the words Main, St
            // and Austin fail the two-uppercase rule, so "TX" matches and "Texas" is returned.
            if (StringUtils.equalsIgnoreCase(country, "usa") || StringUtils.equalsIgnoreCase(country, "us")) {
                if (matcher.find()) {
                    String state = matcher.group();
                    return usStateMap.get(state);
                }
            } else {
                // Any country other than us or usa, including null, goes to the province map, so
                // "Toronto, ON" gives "Ontario".
                if (matcher.find()) {
                    String province = matcher.group();
                    return canProvine.get(province);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null also means no uppercase pair was found or the matched text is not a key of the
        // chosen map.
        return null;
    }
}
