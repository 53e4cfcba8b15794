/*
 * Fetches app settings with getRequestScheme returning "https", and keeps them as the raw
 * JSONObject produced by SettingParser. On success it compares three cached background photo
 * entries with the server values and deletes a cached file that has changed, then stores the
 * login-restriction and HTTPS flags in shared preferences and may update the app's load and open
 * counters.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.AppTradeInfo;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.service.parser.SettingParser;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

public class RequestGetSetting extends AbsApiRequest<JSONObject,SettingParser> {


	public RequestGetSetting(Context context) {
		super(context, "://jalveria.com/usd/app/agentApi/setting/background",
			  (short)1);
	}

	@Override
	protected void onSuccess(JSONObject result) {
		super.onSuccess(result);
		if(result != null){
			clearCacheChanged("agent_app_photo_login_page",result);
			clearCacheChanged("agent_app_photo_signpost_page",result);
			clearCacheChanged("agent_app_photo_invoice_page",result);	
			Context context = this.getContext();
			if(context != null){
				SharedPrefUtil.saveBoolean(context, "RESTRICTED_LOGIN",
										   JsonUtil.getBoolean(result,
															   "restricted_login"));
				SharedPrefUtil.saveBoolean(context, "KEY_HTTPS_REQUIRE",
										   JsonUtil.getBoolean(result, "requireHttps"));
				SharedPrefUtil.saveBoolean(context, "KEY_HTTPS_REQUIRE",
										   JsonUtil.getBoolean(result, "requireHttps"));
				
				int openCount = JsonUtil.getInt(result,"openCount");
				int loadCount = JsonUtil.getInt(result,"loadCount");
				long timeOpenApp = AppTradeInfo.getLoadCount(context);
				// Counters change only when the stored load count is exactly 1 and below the
				// server's openCount, e.g. stored 1, openCount 3, loadCount 5 saves load 6 and
				// open 3.
				if(timeOpenApp == 1){
					if(timeOpenApp < openCount){
						loadCount++;
						AppTradeInfo.setLoadNumber(context,loadCount);
						AppTradeInfo.setOpenNumber(context,openCount);						
					}
				}
			}
		

		}

	}
	// Deletes the cached file when the stored value for the key differs from the server's
	private void clearCacheChanged(String key,JSONObject json){
		try {
			String oldValue = SharedPrefUtil.getString(this.getContext(), key);
			String newValue = JsonUtil.getString(json, key);
			// A blank old value means nothing was cached, so no file is deleted; the new value is
			// stored even when unchanged or empty.
			if(!StringUtils.isBlank(oldValue) && !StringUtils.equals(oldValue,newValue)){
				FileUtils.deleteFile(oldValue);
			}
			SharedPrefUtil.saveString(getContext(), key, newValue);			
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
	}
	@Override
	protected SettingParser initParser(String baseResponse) {
		return new SettingParser(baseResponse);
	}
	@Override
	protected String getRequestScheme(){
		return "https";
	}
}
