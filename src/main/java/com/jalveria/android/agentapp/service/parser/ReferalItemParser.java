/*
 * Maps a referral result to a ReferalInfo. The field mapping lives in a static parseItem so
 * ReferalListParser can apply it to each array element, and the instance parseItem applies it to
 * this response's result.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.ReferalInfo;

import org.json.JSONObject;

public class ReferalItemParser extends BaseParser<ReferalInfo, JSONObject> {

    public ReferalItemParser(String response) {
        super(response);
    }

    /**
     * This method is static, so the getDouble, getString and getInt helpers it calls must be
     * static too; usedTimes fills the used-time count.
     */
    public static ReferalInfo parseItem(JSONObject result) {
        ReferalInfo item = new ReferalInfo();
        item.setValue(getDouble(result, "value"));
        item.setCode(getString(result, "code"));
        item.setMaxUsedTimes(getInt(result, "maxUsedTimes"));
        item.setUsedTime(getInt(result, "usedTimes"));
        return item;
    }

    @Override
    protected JSONObject getResponseResult(JSONObject root) {
        return getJSONObject(root, "result");
    }

    @Override
    public ReferalInfo parseItem() {
        return parseItem(result);
    }

}
