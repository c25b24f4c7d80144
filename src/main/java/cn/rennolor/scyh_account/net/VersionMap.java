/*
 * Parameter map that starts with a version entry of 3, added through PsMap's add.
 */
package cn.rennolor.scyh_account.net;

import cn.obnenix.traffic.common.PsMap;

public class VersionMap extends PsMap {
    public final static String VERSION_NAME = "3.1";
    public final static int VERSION_CODE = 3;

    public VersionMap() {
        super();
        super.add("version", VERSION_CODE);// 版本号
    }


}
