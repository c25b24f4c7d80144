/*
 * Shows the operation manual from ScyhAccountLib as HTML by reusing LibAgreements.show.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.AppOperationModel;

/**
 * 操作手册
 */
public class LibOperation extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppOperationModel operation = ScyhAccountLib.getInstance().getOperation();
        // When no operation data is loaded the text is null, and show turns that into an empty
        // page.
        LibAgreements.show(this, getString(R.string.lib_label_operation), operation == null ? null : operation.getOperationManual());
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
