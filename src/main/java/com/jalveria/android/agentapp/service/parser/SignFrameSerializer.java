/*
 * Writes a SignFrameItem after calling convertPivoxToLeftTop on it, then puts its rotation, x and
 * y back, so the caller's item keeps those values after being serialised.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import java.lang.reflect.Type;

public class SignFrameSerializer implements JsonSerializer<SignFrameItem> {
    private final Gson gson = new Gson();

    @Override
    public JsonElement serialize(SignFrameItem frameItem, Type type,
                                 JsonSerializationContext context) {

        float oldRotation = frameItem.getRotation();
        float oldX = frameItem.getX();
        float oldY = frameItem.getY();

        frameItem.convertPivoxToLeftTop();
        // A plain Gson is used so serialising does not loop back into this adapter.
        JsonElement result = gson.toJsonTree(frameItem);

        // restore old value
        frameItem.setRotation(oldRotation);
        frameItem.setX(oldX);
        frameItem.setY(oldY);

        return result;
    }
}
