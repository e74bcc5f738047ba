package com.ralrora.agriculture.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.util.log.LogUtil;
import com.ralrora.agriculture.util.DispatchUtil;

import java.net.URLDecoder;

/**
 * 用于接收外部Url跳转指定页面
 */
public class DispatchActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        LogUtil.d("DispatchActivitydata=" + data);
        // A launch that carries no URI has nothing to route, so the activity closes at once.
        if (data == null) {
            finish();
            return;
        }
        /**
         * 例：agriculture://app?param=encodeSring
         * encodeSring
         * {"page":"GoodsDetailPage","data":{"goods_id":11,"type":1}}
         */
        if (TextUtils.equals(data.getScheme(), "agriculture")
                && TextUtils.equals(data.getHost(), "app")) {
            try {
                String param = data.getQueryParameter("param");
                // An empty or missing "param" has no command to run, so the activity stops here.
                if (TextUtils.isEmpty(param)) {
                    finish();
                    return;
                }
                // The value is trimmed and URL-decoded as UTF-8 before goToPage parses it as JSON.
                String decoderJson = URLDecoder.decode(param.trim(), "UTF-8");
                DispatchUtil.goToPage(DispatchActivity.this, decoderJson);
            } catch (Exception e) {
                LogUtil.e("DispatchActivity", "打开页面失败 data=" + data);
                e.printStackTrace();
            }
        }
        finish();
    }
}
