/*
 * Gson deserializer that turns one JSON object into a StaticBlock or DynamicBlock according to its
 * "type" string. It yields null when the type is missing or unrecognised.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializes a sticker block, choosing the block class by its "type" field.
 */
public class BlockDeserializer implements JsonDeserializer<StickerBlock> {
    @Override
    public StickerBlock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
        // A fresh Gson without this adapter decodes the chosen subclass by its fields.
        Gson gson = new Gson();
        if (json.getAsJsonObject().get("type") == null) {
            return null;
        }
        String typeStr = json.getAsJsonObject().get("type").getAsString();
        // For example {"type":"static","text":"Hi"} becomes a StaticBlock with text Hi, and
        // "dynamic" maps to DynamicBlock.
        switch (typeStr) {
            case "static":
                return gson.fromJson(json.getAsJsonObject(), StaticBlock.class);
            case "dynamic":
                return gson.fromJson(json.getAsJsonObject(), DynamicBlock.class);
            default:
                return null;
        }
    }
}
