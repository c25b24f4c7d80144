/*
 * A single no-argument hook for a module's start-up work.
 */
package cn.rennolor.module_manage;

/**
 * 模块初始化接口，应用启动时调用一次
 */
public interface IModuleInit {
    void init();
}
