/*
 * Builds a plain AlertDialog with one message and a single "确定" button whose click goes to the
 * listener set beforehand; create does not show the dialog.
 */
package com.obvifen.sdk.feature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出提醒框：一段提示语和一个按钮
 */
public class ExitGameDialog {
    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create(String msg) {
            // If setPositiveButton was never called, the listener is null and the button only
            // closes the dialog.
            return new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener).create();
        }
    }
}
