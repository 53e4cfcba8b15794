/*
 * Maps the result object of a create-sign response to a SignItem with id, name, price, quantity,
 * image thumbnail and note.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SignItem;

import org.json.JSONObject;

public class CreateSignResultParser extends BaseParser<SignItem, JSONObject> {

	public CreateSignResultParser(String response) {
		super(response);
	}

	@Override
	public SignItem parseItem() {
		if (result == null) {
			return null;
		}
		return parse(result);
	}

	private SignItem parse(JSONObject json) {
		SignItem item = new SignItem();
		item.setId(getString(json, "id"));
		item.setName(getString(json, "name"));
		item.setPrice(getDouble(json, "price"));
		// quantity is kept as a string, unlike price, which is read as a double.
		item.setQuantity(getString(json, "quantity"));
		item.setThumbnail(getString(json, "image"));
        item.setNote(getString(json, "note"));
		return item;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}
}
