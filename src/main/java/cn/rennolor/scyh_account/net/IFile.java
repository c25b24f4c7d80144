/*
 * Contract for downloading a URL into a directory under a given name, and for uploading a file
 * while reporting progress to a listener.
 */
package cn.rennolor.scyh_account.net;

import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.utils.UploadUtil;

/**
 * 文件模块
 */
public interface IFile {
    void downLoad(NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, String url, String rootPath, String name);

    void upLoad(UploadUtil.OnUploadProcessListener onUploadProcessListener, String uploadFile);
}
