/*
 * Reuses BaseNativeViewCsj unchanged and adds no overrides or members.
 */
package cn.rennolor.module_ad.csj

class NativeViewCsjSimple5 : BaseNativeViewCsj()
