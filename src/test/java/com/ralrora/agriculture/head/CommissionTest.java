/*
 * Robolectric tests of a group head's income page and the withdrawal flow behind it. `income`
 * creates and completes a buyer's order so the head earns commission, marks the head as bound to
 * WeChat, logs in as the head and opens the income page. `verification` and `reflect` then move
 * from the income page to the code check and on to the withdrawal form, each taking the next
 * started activity. `balance` and `headState` read the head's record in the test server's state,
 * so the assertions compare what is displayed with what the server holds.
 */
package com.ralrora.agriculture.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.orders.OrderTestBase;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.CommissionClient;
import com.ralrora.agriculture.service.user.entity.CommissionEntity;
import com.ralrora.agriculture.ui.user.fragment.IncomeAndOrderFragment;
import com.ralrora.agriculture.ui.user.fragment.SecurityVerificationFragment;
import com.ralrora.agriculture.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

public class CommissionTest extends OrderTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    // K1: the income page shows the head's withdrawable, frozen and today's commission as the server reports them
    @Test
    public void incomeShowsServerCommission() {
        FragmentActivity a = income("13750000014");
        // Fetches the same figures the page requested, so the expected texts below follow the
        // server's values rather than fixed numbers.
        CommissionEntity c = CommissionClient.INSTANCE.doBaseCommission().blockingFirst().data;
        assertEquals("冻结金额：￥" + c.getFreeze_brokerage(), text(a, R.id.tv_freeze_money));
        assertEquals("￥" + c.getToday_brokerage(), text(a, R.id.tv_income_money));
        assertEquals("￥" + c.getToday_brokerage_goods(), text(a, R.id.tv_commission_count));
        a.findViewById(R.id.tv_yesterday).performClick();
        // The yesterday tab reuses the income field for yesterday's amount.
        assertEquals("￥" + c.getYesterday_brokerage(), text(a, R.id.tv_income_money));
        a.findViewById(R.id.ll_order).performClick();
        waitFor(() -> texts(decor(a)).containsAll(Arrays.asList("团长订单", "普通订单", "待发货")));
    }

    // K2: the code is sent on open; short or wrong codes are refused; the amount is kept to money form; part is withdrawn
    @Test
    public void withdrawAfterVerification() {
        FragmentActivity a = income("13750000015");
        // The balance is taken before withdrawing, so the final check can subtract from it.
        String before = balance();
        FragmentActivity v = verification(a);
        assertEquals(HEAD, text(v, R.id.tv_phone_content));
        EditText code = v.findViewById(R.id.et_code);
        code.setText("12345");
        // A 5-digit code is refused by its length before any server check.
        tap(v.findViewById(R.id.tv_ensure), "请输入你收到的6位验证码");
        // Picks a 6-digit code that surely differs from the one sent: `111111` if the sent code is
        // `000000`, otherwise `000000`.
        code.setText(server.smsCode(HEAD).equals("000000") ? "111111" : "000000");
        tap(v.findViewById(R.id.tv_ensure), "验证码错误");
        FragmentActivity r = reflect(v);
        assertEquals("可提现金额 " + before + " 元", text(r, R.id.tv_can_reflect_money));
        EditText money = r.findViewById(R.id.et_reflect_money);
        money.setText("600");
        // With 600 typed, the withdraw button stays disabled.
        assertFalse(r.findViewById(R.id.tv_reflect).isEnabled());
        // Each pair is typed input and the text left in the field: "." becomes "0.", "05" becomes
        // "0", and "0.567" is cut to "0.56".
        for (String[] typed : new String[][]{{".", "0."}, {"05", "0"}, {"0.567", "0.56"}}) {
            money.setText(typed[0]);
            assertEquals(typed[1], money.getText().toString());
        }
        money.setText("0.5");
        tap(r.findViewById(R.id.tv_reflect), "申请已提交，耐心等待");
        // A successful withdrawal closes both the form and the verification page.
        assertTrue(r.isFinishing() && v.isFinishing());
        // `Locale.US` keeps "." as the decimal sign; for example, a balance of 0.99 would be
        // expected to become "0.49".
        assertEquals(String.format(Locale.US, "%.2f", Double.parseDouble(before) - 0.5), balance());
        // The income page, still open underneath, must refresh to the new server balance.
        waitFor(() -> text(a, R.id.tv_reflect_money).equals("￥" + balance()));
    }

    // K2 error: when the balance was withdrawn elsewhere meanwhile, the server's alert is shown
    @Test
    public void withdrawOverBalanceShowsServerAlert() {
        FragmentActivity a = income("13750000016");
        String before = balance();
        CommissionClient.INSTANCE.doSendMessage().blockingFirst();
        // Withdraws the whole balance through the client directly, so the form opened next shows a
        // balance that no longer exists.
        CommissionClient.INSTANCE.doWithdrawal(server.smsCode(HEAD), before).blockingFirst();
        FragmentActivity r = reflect(verification(a));
        ((EditText) r.findViewById(R.id.et_reflect_money)).setText(before);
        tap(r.findViewById(R.id.tv_reflect), "可提现金额不足");
        assertFalse(r.isFinishing());
    }

    // K2 gate: unbound users are asked to bind WeChat; a missing WeChat is reported; WeChat's answer binds and goes on;
    // the page keeps one commission page after a recreation
    @Test
    public void unboundUserIsAskedToBindWeChat() {
        loginAs("13750000017");
        IncomeAndOrderFragment.Companion.start(app);
        // Keeps the controller rather than only the activity, so the page can be recreated at the
        // end.
        ActivityController<SimpleFragAct> c = nextController();
        FragmentActivity a = c.get();
        waitFor(() -> text(a, R.id.tv_reflect_money).equals("￥0.00"));
        a.findViewById(R.id.tv_reflect).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("你没有绑定微信，无法提现，确认去绑定吗？"));
        // Confirming the bind dialog shows the missing-WeChat toast, as `tap` checks.
        tap(find(dialog, "确定"), "未安装微信");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "t5-wx";
        Bundle b = new Bundle();
        // Builds the WeChat login answer as a bundle and launches `WXEntryActivity` with it, as
        // WeChat's callback would.
        resp.toBundle(b);
        // Toasts are cleared first, so the wait below matches only a toast shown after this point.
        ShadowToast.reset();
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(b)).setup();
        waitFor(() -> ShadowToast.showedToast("微信账户绑定成功，即将进入安全验证"));
        assertEquals("1", AppDatabase.getInstance().userDao().getUser().binded_wechat);
        assertEquals(SecurityVerificationFragment.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("class"));
        c.recreate();
        // After recreation the commission page holds exactly one child fragment, not a second
        // copy.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().size());
    }

    /** Completes an order of the buyer (commission to the head), then opens the head's income page; the head has bound WeChat. */
    private FragmentActivity income(String buyer) {
        PreOrderResultEntity o = doorOrder(buyer);
        server.markPaid(o.id);
        server.markDone(o.id);
        // Sets the WeChat-bound flag in the server state before the head logs in, so the withdraw
        // button goes to verification instead of the bind dialog.
        headState().addProperty("binded_wechat", "1");
        head();
        IncomeAndOrderFragment.Companion.start(app);
        FragmentActivity a = next();
        // Waits until the displayed balance equals the server's brokerage, so callers start from
        // loaded data.
        waitFor(() -> text(a, R.id.tv_reflect_money).equals("￥" + balance()));
        return a;
    }

    private static FragmentActivity verification(FragmentActivity income) {
        // Toasts are reset before the tap, so the send-success toast found below comes from this
        // visit.
        ShadowToast.reset();
        income.findViewById(R.id.tv_reflect).performClick();
        FragmentActivity v = next();
        waitFor(() -> ShadowToast.showedToast("验证码发送成功"));
        return v;
    }

    private static FragmentActivity reflect(FragmentActivity verification) {
        ((EditText) verification.findViewById(R.id.et_code)).setText(server.smsCode(HEAD));
        verification.findViewById(R.id.tv_ensure).performClick();
        // Waits on the verification activity's own start queue before taking the withdrawal form
        // with `next()`.
        waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
        return next();
    }

    private static JsonObject headState() {
        // Scans all users for the head's phone number and returns null if none matches, so
        // `balance` then throws.
        for (JsonObject u : server.state.users.values()) if (HEAD.equals(u.get("mobile").getAsString())) return u;
        return null;
    }

    private static String balance() {
        return headState().get("brokerage").getAsString();
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
