/*
 * Static helpers that build and show AlertDialogs on the given context. The short public overloads
 * pass empty label strings, and the longer variants replace any null or empty label with a
 * string-resource default before building. In the button dialogs a single OnClickListener serves
 * every button and tells them apart by its which argument. multiplePickDialog instead routes each
 * button through Listener to the matching OnThreeOptionListener method.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.rennolor.scyh_account.R;

public class DialogUtil {

    /**
     * The listener receives the tapped item's index as which, and the dialog keeps the builder's
     * default cancelable setting.
     */
    public static void showListDialog( DialogInterface.OnClickListener listener,Activity activity,String ...arg){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(arg, listener);
        AlertDialog mDialog = builder.create();
        mDialog.show();

    }

    public static void singleButtonDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        singleButtonDialog(context, title, content, "", null, null, listener);
    }


    /**
     * A null or empty pos falls back to lib_ok. The dialog is non-cancelable, so back presses and
     * outside taps cannot close it; only the positive button does.
     */
    private static void singleButtonDialog(Context context, String title, String content, String pos,
                                           DialogInterface.OnCancelListener onCancelListener,
                                           DialogInterface.OnDismissListener onDismissListener,
                                           DialogInterface.OnClickListener onClickListener) {
        String posStr = "";
        if (null == pos || pos.isEmpty()) {
            posStr = context.getString(R.string.lib_ok);
        } else {
            posStr = pos;
        }
        AlertDialog.Builder build = new AlertDialog.Builder(context) {
            @Override
            public AlertDialog show() {

                return super.show();
            }

            @Override
            public AlertDialog create() {

                return super.create();
            }
        };
        build.setOnCancelListener(onCancelListener);
        build.setOnDismissListener(onDismissListener);
        build.setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton(posStr, onClickListener);
        build.show();

    }

    public static void doubleButtonDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        doubleButtonDialog(context, title, content, "", "", null, null, listener);
    }

    /**
     * Defaults: an empty neg becomes the cancel label and an empty pos becomes lib_ok. Both
     * buttons share onClickListener, so it must check which for BUTTON_POSITIVE or
     * BUTTON_NEGATIVE.
     */
    private static void doubleButtonDialog(Context context, String title, String content, String pos, String neg,
                                           DialogInterface.OnCancelListener onCancelListener,
                                           DialogInterface.OnDismissListener onDismissListener,
                                           DialogInterface.OnClickListener onClickListener) {
        String negStr = "";
        String posStr = "";
        if (null == neg || neg.isEmpty()) {
            negStr = context.getString(R.string.libstr_view_component_button_cancel);
        } else {
            negStr = neg;
        }

        if (null == pos || pos.isEmpty()) {
            posStr = context.getString(R.string.lib_ok);
        } else {
            posStr = pos;
        }


        AlertDialog.Builder build = new AlertDialog.Builder(context) {
            @Override
            public AlertDialog show() {
                return super.show();
            }

            @Override
            public AlertDialog create() {
                return super.create();
            }
        };
        build.setOnCancelListener(onCancelListener);
        build.setOnDismissListener(onDismissListener);
        build.setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton(posStr, onClickListener).setNegativeButton(negStr, onClickListener);
        build.show();

    }

    public static void threeButtonDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        threeButtonDialog(context, title, content, "", "", "", null, null, listener);
    }

    /**
     * Defaults: an empty neutral becomes the cancel label, an empty neg becomes lib_Do_not_save
     * and an empty pos becomes lib_save. All three buttons share onClickListener and are told
     * apart by which.
     */
    public static void threeButtonDialog(Context context, String title, String content, String pos, String neg, String neu,
                                         DialogInterface.OnCancelListener onCancelListener,
                                         DialogInterface.OnDismissListener onDismissListener,
                                         DialogInterface.OnClickListener onClickListener) {
        String neutralStr = "";
        String negStr = "";
        String posStr = "";
        if (null == neu || neu.isEmpty()) {
            neutralStr = context.getString(R.string.libstr_view_component_button_cancel);
        } else {
            neutralStr = neu;
        }

        if (null == neg || neg.isEmpty()) {
            negStr = context.getString(R.string.lib_Do_not_save);
        } else {
            negStr = neg;
        }

        if (null == pos || pos.isEmpty()) {
            posStr = context.getString(R.string.lib_save);
        } else {
            posStr = pos;
        }
        AlertDialog.Builder build = new AlertDialog.Builder(context) {

            // Builder.show calls create, so this override makes the dialog non-cancelable even
            // though the chain below never calls setCancelable; back presses and outside taps
            // cannot close it.
            @Override
            public AlertDialog create() {
                this.setCancelable(false);
                return super.create();
            }

            @Override
            public AlertDialog show() {

                return super.show();
            }
        };
        build.setOnCancelListener(onCancelListener);
        build.setOnDismissListener(onDismissListener);
        build.setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(content)
                .setPositiveButton(posStr, onClickListener).setNeutralButton(neutralStr, onClickListener)
                .setNegativeButton(negStr, onClickListener);
        build.show();

    }

    /**
     * Unlike the helpers above, this dialog keeps the default cancelable setting, so closing it
     * with back reaches none of the three option methods.
     */
    public static void multiplePickDialog(Context context, String tips, String a, String b, String c, OnThreeOptionListener listener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setIcon(R.mipmap.ic_launcher);
        build.setMessage(tips);
        build.setPositiveButton(a, new Listener(listener));
        build.setNeutralButton(b, new Listener(listener));
        build.setNegativeButton(c, new Listener(listener));
        build.show();
    }

    /**
     * Adapts the platform click callback to OnThreeOptionListener. A new instance is made for each
     * button, but each one dispatches purely on which.
     */
    private static class Listener implements DialogInterface.OnClickListener {
        OnThreeOptionListener option;

        private Listener(OnThreeOptionListener option) {
            this.option = option;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any which value other than the three button constants, such as a list index, is
            // ignored.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    option.positive(dialog);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    option.neutral(dialog);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    option.negative(dialog);
                    break;
            }
        }
    }

    public interface OnThreeOptionListener {
        void positive(DialogInterface dialog);

        void neutral(DialogInterface dialog);

        void negative(DialogInterface dialog);
    }


}
