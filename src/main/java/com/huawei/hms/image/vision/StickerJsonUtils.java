/*
 * Loads a Sticker from a JSON theme file. The whole file is read as UTF-8 and passed through
 * JsonSanitizer. It is then bound by a Gson instance that routes List<LayoutItem> through
 * ElementListDeserializer.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.secure.android.common.util.IOUtil;
import com.huawei.secure.android.common.util.LogsUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class StickerJsonUtils {
    /**
     * Captures the Sticker type for Gson's fromJson.
     */
    static class StickerTypeToken extends TypeToken<Sticker>{

    }

    /**
     * Returns an empty Sticker, not null, when reading fails or the JSON is malformed; other
     * runtime exceptions from Gson or the deserializer propagate. A new Gson is built on each
     * call.
     */
    public static Sticker loadSticker(String filePath) {
        Sticker sticker = new Sticker();
        FileInputStream inputStream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        try {
            inputStream = new FileInputStream(filePath);
            inputreader = new InputStreamReader(inputStream, "UTF-8");
            buffreader = new BufferedReader(inputreader);

            StringBuffer strBuffer = new StringBuffer();
            String line = "";
            // Lines are joined without their terminators.
            while ((line = buffreader.readLine()) != null) {
                strBuffer.append(line);
            }

            String json = strBuffer.toString();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(new ItemListTypeToken().getType(), new ElementListDeserializer());
            Gson gson = gsonBuilder.create();
            // The sanitizer rewrites loosely formed JSON into well-formed JSON before Gson parses
            // it.
            String sanitizedJson = JsonSanitizer.sanitize(json);
            Type stickerType = new StickerTypeToken().getType();
            sticker = gson.fromJson(sanitizedJson, stickerType);

        } catch (IOException e) {
            LogsUtil.e("StickerJsonUtils", "IOException: " + e.getMessage());
        } catch (JsonSyntaxException e) {
            LogsUtil.e("StickerJsonUtils", "JsonSyntaxException: " + e.getMessage());
        } finally {
            IOUtil.closeSecure(inputStream);
            IOUtil.closeSecure(inputreader);
            IOUtil.closeSecure(buffreader);
        }
        return sticker;
    }

}
