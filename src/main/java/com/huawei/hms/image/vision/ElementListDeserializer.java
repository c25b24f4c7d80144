/*
 * Gson deserializer for a JSON array of layout entries, building a TextStickerItem for "text" and
 * a BlockItem for "image" in array order. A nested Gson registered with BlockDeserializer for the
 * StickerBlock type lets each BlockItem's block field be decoded as the right subclass.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes a list of layout items, choosing the item class by its "type" field.
 */
public class ElementListDeserializer implements JsonDeserializer<List<LayoutItem>> {
    @Override
    public List<LayoutItem> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
        JsonArray layoutArray = json.getAsJsonArray();
        GsonBuilder gsonBuild = new GsonBuilder();
        // KindTypeToken supplies the StickerBlock type, so BlockDeserializer handles every
        // StickerBlock field inside the items.
        gsonBuild.registerTypeAdapter(new KindTypeToken(this).getType(), new BlockDeserializer());
        List<LayoutItem> layoutItems = new ArrayList<LayoutItem>();
        Gson gson = gsonBuild.create();
        for (JsonElement item : layoutArray) {
            // One entry with no type, or with any other type, makes the whole result null instead
            // of a partial list; an empty array gives an empty list.
            if (item.getAsJsonObject().get("type") == null) {
                return null;
            }
            String typeStr = item.getAsJsonObject().get("type").getAsString();
            switch (typeStr) {
                case "text":
                    TextStickerItem textStickerItem = gson.fromJson(item.getAsJsonObject(), TextStickerItem.class);
                    layoutItems.add(textStickerItem);
                    break;
                case "image":
                    BlockItem blockItem = gson.fromJson(item.getAsJsonObject(), BlockItem.class);
                    layoutItems.add(blockItem);
                    break;
                default:
                    return null;
            }
        }
        return layoutItems;
    }
}
