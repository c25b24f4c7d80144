package com.huawei.hms.image.vision;

import java.util.List;

/**
 * Dynamic block class.
 */
public class DynamicBlock extends StickerBlock {
    /**
     * Set by Gson from "dynamic" block JSON; null when the key is absent.
     */
    String name;

    /**
     * Null when absent in the JSON, not an empty list.
     */
    List<KeyValue> items;

    /**
     * Get block name.
     *
     * @return Block name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get block item list.
     *
     * @return Block item list.
     */
    public List<KeyValue> getItems() {
        return items;
    }
}
