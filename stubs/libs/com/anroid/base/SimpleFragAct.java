// Stand-in for the maker's base library com.anroid.base (not served): an activity hosting one SimpleFrag under a
// title bar built in code.
package com.anroid.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.util.LContext;
import com.android.util.os.DeviceUtil;
import com.anroid.base.ui.TitleBar;

import me.yokeyword.fragmentation.ISupportFragment;

public class SimpleFragAct extends BaseActivity {
    /** A framework id, stable across re-creation, unused by the pages' own layouts. */
    private static final int CONTAINER_ID = android.R.id.custom;
    private TitleBar mTitleBar;

    public static void start(Context context, SimpleFragParam param) {
        if (context == null) context = LContext.getContext();
        Intent intent = new Intent(context, SimpleFragAct.class)
                .putExtra("title", param.title)
                .putExtra("class", param.cls.getName())
                .putExtra("args", param.args)
                .putExtra("hideTitleBar", param.hideTitleBar || param.title == null);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("hideTitleBar", false)) mTitleBar.setVisibility(View.GONE);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 48));
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            loadRootFragment(CONTAINER_ID, (ISupportFragment) Fragment.instantiate(this,
                    intent.getStringExtra("class"), intent.getBundleExtra("args")));
        }
    }

    public static class SimpleFragParam {
        final String title;
        final Class<? extends Fragment> cls;
        final Bundle args;
        boolean hideTitleBar;

        /** No title: the title bar is hidden. */
        public SimpleFragParam(Class<? extends Fragment> cls) {
            this(null, cls);
        }

        public SimpleFragParam(String title, Class<? extends Fragment> cls) {
            this(title, cls, null);
        }

        /** args become the fragment's arguments. */
        public SimpleFragParam(String title, Class<? extends Fragment> cls, Bundle args) {
            this.title = title;
            this.cls = cls;
            this.args = args;
        }

        public SimpleFragParam hideTitleBar(boolean hide) {
            hideTitleBar = hide;
            return this;
        }
    }
}
