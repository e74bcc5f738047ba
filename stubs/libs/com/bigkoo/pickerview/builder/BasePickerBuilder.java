// Stand-in for the setters Android-PickerView 4.1's OptionsPickerBuilder and TimePickerBuilder share (not served).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {
    final PickerOptions mPickerOptions;

    BasePickerBuilder(Context context) {
        mPickerOptions = new PickerOptions(context);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setCancelText(String textContentCancel) {
        mPickerOptions.textContentCancel = textContentCancel;
        return self();
    }

    public B setSubmitText(String textContentConfirm) {
        mPickerOptions.textContentConfirm = textContentConfirm;
        return self();
    }

    public B setTitleText(String textContentTitle) {
        mPickerOptions.textContentTitle = textContentTitle;
        return self();
    }

    public B setTitleSize(int textSizeTitle) {
        mPickerOptions.textSizeTitle = textSizeTitle;
        return self();
    }

    public B setContentTextSize(int textSizeContent) {
        mPickerOptions.textSizeContent = textSizeContent;
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        mPickerOptions.cancelable = cancelable;
        return self();
    }

    public B setSubmitColor(int textColorConfirm) {
        mPickerOptions.textColorConfirm = textColorConfirm;
        return self();
    }

    public B setCancelColor(int textColorCancel) {
        mPickerOptions.textColorCancel = textColorCancel;
        return self();
    }

    public B setTitleBgColor(int bgColorTitle) {
        mPickerOptions.bgColorTitle = bgColorTitle;
        return self();
    }

    public B setBgColor(int bgColorWheel) {
        mPickerOptions.bgColorWheel = bgColorWheel;
        return self();
    }

    /** Labels always sit once beside their wheel here. */
    public B isCenterLabel(boolean isCenterLabel) {
        return self();
    }

    /** false: a sheet at the bottom of the screen; true: a centred dialog. */
    public B isDialog(boolean isDialog) {
        mPickerOptions.isDialog = isDialog;
        return self();
    }
}
