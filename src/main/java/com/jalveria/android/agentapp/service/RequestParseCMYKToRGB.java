/*
 * Asks a remote endpoint to convert one CMYK colour to RGB, with the JSON response text handed to
 * RGBParser.
 */
package com.jalveria.android.agentapp.service;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.RGBParser;
import com.jalveria.android.agentapp.service.request.AbsApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParseCMYKToRGB extends AbsApiRequest<String, RGBParser> {
    private final int c;
    private final int m;
    private final int y;
    private final int k;

    public RequestParseCMYKToRGB(Context context, int c, int m, int y, int k) {
        // The short argument is passed unchanged to the base request.
        super(context, "://signs.example/api/app/agentApi/sign/color", (short) 0);
        this.c = c;
        this.m = m;
        this.y = y;
        this.k = k;
    }

    @Override
    protected JSONObject buildJson() {
        try {
            JSONObject cmyk = new JSONObject();

            cmyk.put("c", c);
            cmyk.put("m", m);
            cmyk.put("y", y);
            cmyk.put("k", k);

            JSONObject json = new JSONObject();
            json.put("cmyk", cmyk);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected RGBParser initParser(String response) {
        return new RGBParser(response);
    }

}
