/*
 * Dialog that falls back to the Dialog_untran style when no theme is passed and, once created,
 * closes on a touch outside its window. setContentView only forwards to Dialog.
 */
package com.ralrora.agriculture.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrora.agriculture.R;

public class HomeVoucherDialog extends Dialog {

    public HomeVoucherDialog(@NonNull Context context) {
        super(context, R.style.Dialog_untran);
    }

    public HomeVoucherDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
    }
}
