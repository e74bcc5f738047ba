/*
 * Fragment test page opened inside SimpleFragAct under a fixed title. Its test button runs
 * getUserTest, which calls UserClient.getUser, saves a sample user through
 * UserClient.saveLoginUser and subscribes to the user DAO's observeUser stream. Other helpers open
 * a loading dialog, an alert dialog or a new instance of this fragment.
 */
package com.ralrora.agriculture.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.AlertDialogView;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;

import common.widget.dialog.loading.LoadingDialog;

import io.reactivex.functions.Consumer;

public class TestFrag extends SimpleFrag {
    public static void start(Context context){
        SimpleFragAct.start(context,new SimpleFragAct.SimpleFragParam("测试页面",TestFrag.class));
    }

    /**
     * Same as the one-argument start, but hides the title bar when hideTitleBar is true.
     */
    public static void start(Context context, boolean hideTitleBar){
        SimpleFragAct.start(context,new SimpleFragAct.SimpleFragParam("测试页面",TestFrag.class).hideTitleBar(hideTitleBar));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBar.setStatusBar(mContext,true,getTitleBar());

        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserTest();
            }
        });
    }

    private void testStartFrag(){
        // Resolves to the inherited start that takes a fragment, not the static start(Context)
        // overloads, because TestFrag is not a Context.
        start(new TestFrag());
    }

    private void testShowLoading(){
        LoadingDialog.showCancelableDialog(getActivity(),"加载中，请稍后");
    }

    /**
     * The single button's listener is empty, so a tap only triggers whatever dismissal
     * AlertDialogView performs itself.
     */
    private void testShowDialog(){
        new AlertDialogView(getActivity())
                .setTitle("标题")
                .setContent("文本内容文本内容文本内容文本内容")
                .setSingleBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    private void testViewModel(){
    }

    private void testUserLogin(){

    }

    /**
     * Builds a user with id "2" and nickname tester2 and saves it as the login user, then
     * subscribes to observeUser. The consumer does nothing with each emitted user.
     */
    private void getUserTest(){
        UserClient.getUser();
        UserEntity userEntity = new UserEntity();
        userEntity._id = "2";
        userEntity.nickname = "tester2";
        UserClient.saveLoginUser(userEntity);
        AppDatabase.getInstance().userDao().observeUser().subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) throws Exception {

            }
        });
    }
}
