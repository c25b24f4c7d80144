/*
 * Declares an empty package-private class with no members.
 */
package com.huawei.hms.image.vision;

class StickerHolder {
}
