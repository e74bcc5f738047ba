/*
 * Activity for manual testing. On init it registers the "ACTION_LOCATION" action, starts
 * LocationService, logs an analytics event and wires a button that starts the service again.
 * PushEvents whose action is registered arrive on the main thread, and the address of the
 * AMapLocation they carry is logged. spellGroupTest fills a group-buying progress widget with
 * fixed tiers and places a count label over the progress bar. Share callbacks show toasts, and
 * activity results are forwarded to UMShareAPI.
 */
package com.ralrora.agriculture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.util.log.LogUtil;
import com.android.util.os.DeviceUtil;
import com.anroid.base.BaseActivity;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.ui.goods.view.SpellGroupLinearLayout;
import com.ralrora.agriculture.util.AnalyzeUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestActivity extends BaseActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context,TestActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.test_activity;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Registers the action that onEvent tests with containsAction; events posted under other
        // actions are ignored there.
        addAction("ACTION_LOCATION");
        startService(new Intent(TestActivity.this, LocationService.class));
        AnalyzeUtil.analyze("start","click");

        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a service that is already running only delivers another start request
                // to it; no second instance is created.
                startService(new Intent(TestActivity.this,LocationService.class));
            }
        });
        spellGroupTest();
    }

    /**
     * Sets up the spell-group widget from three thresholds in xList and the matching prices in
     * yList, index for index, plus the current count. The progress bar's maximum is the last
     * threshold. The count label is pinned right when the count passes that threshold, and
     * otherwise is placed at the proportional point on the widget.
     */
    private void spellGroupTest(){
        final View view = findViewById(R.id.tog_spell_lay);

        final SpellGroupLinearLayout spellGroupLinearLayout = view.findViewById(R.id.layout);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        final TextView tv_spellCount = view.findViewById(R.id.spell_group_count_tv);


        // With the count at 50 and the last threshold at 40, the right-aligned branch below runs.
        final int spellCount = 50;
        List<String> xList = new ArrayList<>();
        xList.add("1");
        xList.add("20");
        xList.add("40");

        List<String> yList = new ArrayList<>();
        yList.add("￥360");
        yList.add("￥340");
        yList.add("￥300");

        // Parses the last threshold from its string, giving 40 here. An empty xList would throw on
        // get(-1), and a non-numeric entry would throw NumberFormatException.
        final int maxStatusX = Integer.valueOf(xList.get(xList.size()-1));
        progressBar.setMax(maxStatusX);
        // ProgressBar clamps progress to its maximum, so a count of 50 against a maximum of 40
        // shows a full bar.
        progressBar.setProgress(spellCount);

        tv_spellCount.setText(String.valueOf(spellCount));
        // Past the last tier there is no proportional point for the label. The widget gets a 40dp
        // right margin, and the label is pinned to its parent's right edge.
        if(spellCount > maxStatusX){
            // 将控件靠右显示
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)spellGroupLinearLayout.getLayoutParams();
            layoutParams.rightMargin = DeviceUtil.dip2px(spellGroupLinearLayout.getContext(),40);
            spellGroupLinearLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams countLayoutParams = (RelativeLayout.LayoutParams)tv_spellCount.getLayoutParams();
            countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_spellCount.setLayoutParams(countLayoutParams);

            // Posted so it runs after layout, when the label's width is known. A bar right margin
            // of half that width makes the bar end under the label's center.
            tv_spellCount.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
                    layoutParams.rightMargin = tv_spellCount.getWidth()/2;
                    progressBar.setLayoutParams(layoutParams);
                }
            });

        }else{
            // Deferred until after layout, because getWidth returns 0 before the view is measured.
            spellGroupLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    int widthPx = spellGroupLinearLayout.getWidth();

                    // The 1.0f forces float division, since integer 20/40 would give 0. Worked
                    // case: count 20, max 40, widget 600px and label 40px give 0.5*600 - 20 = 280,
                    // which centers the label at the halfway point.
                    int moveX = (int) (spellCount*1.0f/maxStatusX*widthPx - tv_spellCount.getWidth()/2);
                    tv_spellCount.setX(moveX);
                }
            });

        }


        // Runs at once; both posted runnables above execute later, after the next layout pass.
        spellGroupLinearLayout.setData(xList,yList,spellCount);

    }


    /**
     * Runs on the main thread. The data is cast to AMapLocation without a check, so any event
     * posted under a registered action must carry one or a ClassCastException follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if(containsAction(event.getAction())) {
            LogUtil.e("location", ((AMapLocation) event.getData()).getAddress());
        }
    }

    /**
     * onStart does nothing. Success, error and cancel each show a long toast, and the error toast
     * appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {//分享成功的回调
            Toast.makeText(TestActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {//分享失败的回调
            Toast.makeText(TestActivity.this,"失败"+throwable.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {//分享取消的回调
            Toast.makeText(TestActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Forwards every result to UMShareAPI, so share flows that return through an activity result
     * can reach shareListener-style callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
