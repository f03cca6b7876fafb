package com.alvara.mengcp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog per screen. Showing it while it is up does nothing, and dismissing it when
 * it is not up does nothing, so two requests may each show it and every reply may dismiss it.
 */
public class VProgressDialog {

    private ProgressDialog progressDialog;

    public VProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with the text of resId.
     */
    public void showProgressDlg(int resId) {
        progressDialog.setMessage(progressDialog.getContext().getString(resId));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDlg() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
