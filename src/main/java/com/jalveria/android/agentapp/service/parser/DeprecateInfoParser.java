/*
 * Reads version-deprecation details: the current version from the result object, and the newer
 * build's version, store link and comment from its nested newBuildVersion object.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.DeprecateInfo;

import org.json.JSONObject;

public class DeprecateInfoParser extends BaseParser<DeprecateInfo, JSONObject> {

	public DeprecateInfoParser(String response) {
		super(response);
	}

	@Override
	public DeprecateInfo parseItem() {
		DeprecateInfo info = new DeprecateInfo();
		info.setCurrentVersion(getString(result, "currentVersion"));
		// The three new-build fields all come from this nested object, not from result itself.
		JSONObject buildInfo = getJSONObject(result, "newBuildVersion");
		info.setNewVersion(getString(buildInfo, "version"));
		info.setLink(getString(buildInfo, "storeLink"));
		info.setComment(getString(buildInfo, "comment"));
		return info;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

}
