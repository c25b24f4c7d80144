/*
 * Maps each supported ad provider to its lowercase string key.
 */
package cn.rennolor.module_ad

enum class AdProviderType (val type:String){
    BAIDU("baidu"),
    GDT("gdt"),
    CSJ("csj")
}
