package cn.rennolor.module_manage;

/** A module that sets itself up once, when the application starts. */
public interface IModuleInit {
    void init();
}
