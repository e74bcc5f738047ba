// Stand-in for the maker's widget library common.widget (not served): a dialog around a content view that scales
// in when shown. The content view's tag holds the Dialog, so the view's own buttons can dismiss it.
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class EffectDialogBuilder {
    private final Dialog mDialog;
    private View mContent;

    public EffectDialogBuilder(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public EffectDialogBuilder setContentView(View view) {
        mContent = view;
        view.setTag(mDialog);
        mDialog.setContentView(view);
        return this;
    }

    public EffectDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public EffectDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public Dialog show() {
        mDialog.show();
        mContent.setScaleX(0.8f);
        mContent.setScaleY(0.8f);
        mContent.setAlpha(0f);
        mContent.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        return mDialog;
    }
}
