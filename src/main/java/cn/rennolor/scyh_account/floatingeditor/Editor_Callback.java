/*
 * Results of the floating editor: submitted text, cancellation, and the content root once built.
 */
package cn.rennolor.scyh_account.floatingeditor;

import android.view.ViewGroup;

public interface Editor_Callback {
    void onSubmit(String content);

    void onCancel();

    void onAttached(ViewGroup rootView);
}
