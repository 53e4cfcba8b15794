/*
 * Base for the response parsers: the constructor parses the raw text once, records the code, and
 * either stores the type-specific result or collects error codes. Subclasses then build their
 * object in parseItem from the stored result.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class BaseParser<ResponseObject, ResponseResult> extends
        JsonUtil {

    protected static final String JSON_KEY_RESULT_CODE = "code";
    protected static final String JSON_KEY_RESULT = "result";
    private static final String JSON_KEY_ERROR = "error";

	private boolean noChangeResult;
    /**
     * Starts at 1 so that unparseable text, which throws before the code is read, counts as a
     * failed request.
     */
    protected int responseCode = 1;
	private int[] errorCodes;

	protected ResponseResult result;
    protected JSONObject rootJson;

	/**
	 * getResponseResult is called here, before any subclass constructor body runs, so an override
	 * must not depend on subclass fields.
	 */
	public BaseParser(String response) {
		try {
            rootJson = new JSONObject(response);
			responseCode = getInt(rootJson, JSON_KEY_RESULT_CODE);
            // A code of 0 with result equal to nochange, in any letter case, sets the flag and
            // leaves result null.
            if (responseCode == 0) {
				if (StringUtils.equalsIgnoreCase(getString(rootJson,
						JSON_KEY_RESULT), "nochange")) {
					noChangeResult = true;
					return;
				}
                result = getResponseResult(rootJson);
			} else {
                JSONArray errorArray = getJSONArray(rootJson, JSON_KEY_ERROR);
				if (errorArray != null && errorArray.length() > 0) {
					errorCodes = new int[errorArray.length()];
					for (int i = 0, size = errorArray.length(); i < size; i++) {
						try {
							// An element that cannot be read as an int stays 0 in the array.
							errorCodes[i] = errorArray.getInt(i);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected abstract ResponseResult getResponseResult(JSONObject rootJson);

    public JSONObject getRootJson() {
        return rootJson;
    }

	public int getFirstErrorCode() {
		if (errorCodes != null && errorCodes.length > 0) {
			return errorCodes[0];
		}
		return FailMessageFactory.ERROR_UNKNOW;
	}

    /**
	 * system response data is 'nochange'
	 */
	public boolean isNoChangeResult() {
		return noChangeResult;
	}

	public abstract ResponseObject parseItem();

    public boolean isSuccessRequest() {
        return responseCode == 0;
    }

}
