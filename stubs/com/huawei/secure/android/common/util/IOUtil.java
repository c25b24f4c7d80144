// A small replacement for IOUtil of Huawei's secure utilities (security-base): null-safe, quiet close.
package com.huawei.secure.android.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogsUtil.e("IOUtil", "closeSecure IOException: " + e.getMessage());
        }
    }
}
