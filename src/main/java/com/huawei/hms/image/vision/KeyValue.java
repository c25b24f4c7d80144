/*
 * A string key paired with a string value, as listed in DynamicBlock items.
 */
package com.huawei.hms.image.vision;

/**
 * KeyValue class.
 */
public class KeyValue {
    String key;

    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
