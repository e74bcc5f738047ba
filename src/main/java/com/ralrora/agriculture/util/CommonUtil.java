package com.ralrora.agriculture.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommonUtil {

    /**
     * True when some app (Alipay) handles the alipays scheme.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
