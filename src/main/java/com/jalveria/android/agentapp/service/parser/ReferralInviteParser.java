/*
 * Adds, on top of the plain string parse, the receivers listed under "detail" when the response
 * code is 1.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class ReferralInviteParser extends StringParser {

    private String[] failReceivers;

    public ReferralInviteParser(String responseString) {
        super(responseString);

        if (responseCode == 1 && rootJson != null) {
            try {
                JSONObject detailJson = rootJson.getJSONObject("detail");
                // If both keys exist only "phones" is read; with neither, or no "detail" object,
                // failReceivers stays null.
                if (detailJson.has("phones")) {
                    failReceivers = getStringArray(detailJson, "phones");
                } else if (detailJson.has("emails")) {
                    failReceivers = getStringArray(detailJson, "emails");
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public String[] getFailReceivers() {
        return failReceivers;
    }

}
