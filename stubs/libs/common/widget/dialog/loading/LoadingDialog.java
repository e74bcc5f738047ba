// Stand-in for the maker's widget library common.widget (not served): a spinner with a message in a dialog.
// show() returns this, so it wraps a Dialog instead of being one.
package common.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.os.DeviceUtil;

/**
 * Wraps a Dialog with no title and a transparent window, holding a rounded, translucent black box
 * with a spinner above the message. Back closes it only when it is built cancelable, and a touch
 * outside closes it only through showCancelableDialog.
 */
public class LoadingDialog {
    private final Dialog mDialog;

    public LoadingDialog(Context context, String msg) {
        this(context, msg, false);
    }

    /** cancelable: Back closes it; a touch outside does not. */
    public LoadingDialog(Context context, String msg, boolean cancelable) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(false);
        int pad = DeviceUtil.dip2px(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        mDialog.setContentView(box);
    }

    public LoadingDialog show() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public static LoadingDialog showDialog(Context context, String msg) {
        return new LoadingDialog(context, msg, false).show();
    }

    /** Back or a touch outside closes it. */
    public static LoadingDialog showCancelableDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context, msg, true);
        dialog.mDialog.setCanceledOnTouchOutside(true);
        return dialog.show();
    }

    public static LoadingDialog showBackCancelableDialog(Context context, String msg) {
        return new LoadingDialog(context, msg, true).show();
    }
}
