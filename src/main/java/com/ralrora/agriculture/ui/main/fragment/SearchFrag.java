/*
 * Search screen shown inside SimpleFragAct without a title bar: a search field plus two tag flow
 * layouts for history and hot terms. init binds the views, fills both layouts with five labels
 * each and handles the keyboard search action. A tag click shows the tapped position in a short
 * toast, and the close button finishes the screen.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class SearchFrag extends SimpleFrag {

    /**
     * Opens this fragment through SimpleFragAct with an empty title and the title bar hidden.
     */
    public static void start(Context context) {
        SimpleFragAct.SimpleFragParam param = new SimpleFragAct.SimpleFragParam("", SearchFrag.class)
                .hideTitleBar(true);
        SimpleFragAct.start(context, param);
    }

    @BindView(R.id.search_et)
    EditText mSearchEditText;
    @BindView(R.id.search_fl_hot)
    TagFlowLayout mHotFlowLayout;
    @BindView(R.id.search_fl_history)
    TagFlowLayout mHistoryFlowLayout;
    @BindView(R.id.search_clear)
    View mClearView;
    private TagAdapter<String> mSearchHotAdapter;
    private TagAdapter<String> mSearchHistoryAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment;
    }

    @Override
    protected void init(Bundle arguments) {
        // Must run before the init helpers below, because they use the bound flow layouts and edit
        // text.
        ButterKnife.bind(this, mView);
        StatusBar.setStatusBar(mContext, true);
        initSearchHisroty();
        initSearchHot();
        // Only IME_ACTION_SEARCH is consumed, by returning true. Other editor actions return false
        // and keep their default handling.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    Toast.makeText(getContext(), "呵呵", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * One handler serves all four bound views; of these, only btn_close has an effect, and it
     * finishes the screen.
     */
    @OnClick({R.id.btn_close, R.id.search_clear, R.id.btn_del, R.id.btn_search})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.search_clear:
                break;
        }
    }

    /**
     * Builds labels indexed 0 to 4 and shows them as history tags.
     */
    private void initSearchHisroty() {
        final ArrayList<String> datas = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            datas.add("历史标签" + i);
        }

        mSearchHistoryAdapter = new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag inflates a new label view with no parent, and the flow layout places
                // it.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_label_item, null);
                tv.setText(s);
                return tv;
            }
        };
        mHistoryFlowLayout.setAdapter(mSearchHistoryAdapter);
        mHistoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                showToastShort("pos=" + position);
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }

    /**
     * Builds the hot tags the same way as the history tags, with the same label layout and click
     * handling.
     */
    private void initSearchHot() {
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            datas.add("热门标签" + i);
        }

        mSearchHotAdapter = new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_label_item, null);
                tv.setText(s);
                return tv;
            }
        };

        mHotFlowLayout.setAdapter(mSearchHotAdapter);
        mHotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                showToastShort("pos=" + position);
                return true;
            }
        });
    }
}
