/*
 * Posts a snapshot of the device and app: OS name, device model and name, a device ID, the value
 * stored under pushKey, the app version and the screen size, with the reply read by
 * ReportResultParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.service.parser.ReportResultParser;
import com.jalveria.android.agentapp.utils.SystemUtils;

import org.json.JSONObject;

public class RequestPostReport extends AbsApiRequest<JSONObject, ReportResultParser> {



    public RequestPostReport(Context context) {
        super(context, "://agentportal.example/usd/app/agentApi/user/UpdateAppInfo", (short) 0);
        disableWaitingDialog();
    }



    @Override
    protected JSONObject buildJson() {
        JSONObject root = new JSONObject();

        try {
            root.put("os_info", "Android");

            JSONObject device_info = new JSONObject();
            device_info.put("Model_name", SystemUtils.getDeviceName());
            device_info.put("Device_name", SystemUtils.getUsername(getContext()));

            root.put("device_info", device_info);
            root.put("device_id", SystemUtils.getDeviceUniqueID(getContext()));
            root.put("device_token", SharedPrefUtil.getString(getContext(), "pushKey"));
            root.put("build_version", SystemUtils.getAppVersion(getContext()));

            int[] screens = SystemUtils.getDisplaySize(getContext());
            // Joins the first two elements from getDisplaySize with x, e.g. {1080, 1920} gives
            // 1080x1920. An array shorter than two throws, and the Throwable catch only prints it,
            // so screen_res is left out.
            root.put("screen_res", screens[0] + "x" + screens[1]);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    protected void onSuccess(JSONObject result) {
        super.onSuccess(result);
    }


    @Override
    protected ReportResultParser initParser(String result) {
        return new ReportResultParser(result);
    }
}
