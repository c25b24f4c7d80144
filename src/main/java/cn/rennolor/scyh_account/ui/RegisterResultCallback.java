/*
 * Handles the server's reply to a register request. A true result returns the entered phone number
 * under REGISTER_ACCOUNT with result code REGISTER_ACCESS and closes the screen. A false one
 * leaves it open, and a failure shows the error message.
 */
package cn.rennolor.scyh_account.ui;

import android.content.Intent;

import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibUtils;

class RegisterResultCallback implements NetTrafficImpl.ITrafficCallback<Boolean>{
    final LibRegister register;

    RegisterResultCallback(LibRegister register){
        this.register = register;
    }

    @Override
    public void onSuccess(Boolean model){
        if(model){
            Intent it = new Intent();
            it.putExtra(LibRegister.REGISTER_ACCOUNT, register.mPhoneNumEdit.getText().toString());
            register.setResult(LibRegister.REGISTER_ACCESS, it);
            register.finish();
        }
    }

    @Override
    public void onFailure(String errmsg){
        LibUtils.toast(register.getInstance(), errmsg);
    }
}
