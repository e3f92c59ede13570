/*
 * A progress dialog that shows the app's loading message and can't be dismissed by back or an
 * outside touch, so the code that opened it must also close it.
 */
package com.zalsanor.healthapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.solrevik.patient.R;

/**
 * 请求进行中显示的进度对话框
 */
public class SpotsDialog extends ProgressDialog {

    public SpotsDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.load));
        setCancelable(false);
    }
}
