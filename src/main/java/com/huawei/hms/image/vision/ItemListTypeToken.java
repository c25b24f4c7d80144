/*
 * Gson type token for List<LayoutItem>, used to register a list deserializer.
 */
package com.huawei.hms.image.vision;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ItemListTypeToken extends TypeToken<List<LayoutItem>>{
}
