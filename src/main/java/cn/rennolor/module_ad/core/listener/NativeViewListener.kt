/*
 * Marker interface with no methods. The native view code accepts it as nullable.
 */
package cn.rennolor.module_ad.core.listener

interface NativeViewListener
