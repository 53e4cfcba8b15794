/*
 * Reads a SignFrameItem with Gson's default field mapping and then calls convertPivoxToCenter on
 * it, the counterpart of SignFrameSerializer's convertPivoxToLeftTop.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import java.lang.reflect.Type;

public class SignFrameDeserializer implements JsonDeserializer<SignFrameItem> {
    private final Gson gson = new Gson();

    @Override
    public SignFrameItem deserialize(JsonElement jsonElement, Type type,
                                     JsonDeserializationContext context) throws JsonParseException {
        String jsonString = jsonElement.toString();
        // A separate plain Gson, without this adapter registered, does the mapping, so the call
        // does not re-enter this deserializer.
        SignFrameItem frameItem = gson.fromJson(jsonString, type);
        frameItem.convertPivoxToCenter();

        return frameItem;
    }
}
