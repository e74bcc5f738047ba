/*
 * Drives the address screens against the test server from OrderTestBase: the add form, edit and
 * delete, place search with a city picker, picking an address for an order, and the default
 * address from the profile fetch. Each test logs in with its own phone number, so each test's
 * addresses sit under a different key in server.state. Screens are opened through their start
 * calls, and the activity each start opens is then taken with next(). Checks read both the widgets
 * and the server's stored JSON.
 */
package com.ralrora.agriculture.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.orders.OrderTestBase;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag;
import com.ralrora.agriculture.ui.main.fragment.AddressSearchFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressTest extends OrderTestBase {
    /**
     * Used only as the context for the start calls that open the screens under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // H1, H2, H4, H5: add from the list; each missing or bad field is refused in form order, a searched place fills the location
    @Test
    public void addAddressFromListFieldByField() {
        // The user id keys this account's address list in server.state.addresses, which is read
        // back at the end.
        String uid = loginAs("13750000021")._id;
        AddressManagerFrag.start(app);
        FragmentActivity m = next();
        waitFor(() -> texts(decor(m)).contains("还没有收货地址"));
        m.findViewById(R.id.btn_add).performClick();
        FragmentActivity f = next();
        View save = f.findViewById(R.id.address_btn_save);
        // Each save attempt is checked against the message for the first unmet field. Fields are
        // then filled one by one in form order, so the expected message moves on to the next
        // field.
        tap(save, "请填写收货人姓名");
        set(f, R.id.et_user, "李四#");
        tap(save, "收货人姓名填写错误，请输入20个以下的汉字、数字和英文");
        set(f, R.id.et_user, "李四");
        tap(save, "请填写联系电话");
        set(f, R.id.address_et_phone, "1375000002");
        tap(save, "请输入11位手机号码");
        set(f, R.id.address_et_phone, "13750000021");
        tap(save, "请选择收货地址");
        // The location field is not typed; tapping it opens the place search, and a chosen result
        // is written back into the form.
        f.findViewById(R.id.address_detail).performClick();
        FragmentActivity s = next();
        set(s, R.id.search_et, "春熙");
        waitFor(() -> find(decor(s), "春熙路") != null);
        row(decor(s), "春熙路").performClick();
        // The search screen closes itself once a result row is tapped.
        assertTrue(s.isFinishing());
        assertEquals("春熙路", ((TextView) f.findViewById(R.id.address_detail)).getText().toString());
        tap(save, "请填写门牌号");
        set(f, R.id.address_door, "5栋#");
        tap(save, "门牌号填写错误，请输入20个以下的汉字、数字和英文");
        set(f, R.id.address_door, "5栋2单元");
        f.findViewById(R.id.address_rg_female).performClick();
        // The hint toggles the default flag. Its confirmation toast matches the is_default value
        // of 1 checked after saving.
        tap(f.findViewById(R.id.address_hint), "已设为默认地址");
        find(decor(f), "公司").performClick();
        tap(save, "地址已保存");
        assertTrue(f.isFinishing());
        // The new address is the first and only entry the server holds for this user.
        JsonObject a = server.state.addresses.get(uid).get(0);
        // Province, city, county and street were never typed, so their values must come from the
        // picked search result. fields joins them with single spaces in key order.
        assertEquals("四川省 成都市 锦江区 春熙路步行街 春熙路 5栋2单元 女士 公司 1", fields(a, "province", "city", "county",
                "street", "sketch", "house_number", "sex", "type", "is_default"));
        // The list shows the parts run together without spaces, plus a default badge.
        waitFor(() -> texts(decor(m)).containsAll(Arrays.asList("李四", "13750000021", "默认", "四川省成都市锦江区春熙路5栋2单元")));
        // Saving a default address also updates the client's cached default and the address text
        // in the locally stored user row.
        assertEquals(a.get("_id").getAsString(), AddressClient.getDefaultAddress()._id);
        assertEquals("四川省成都市锦江区春熙路5栋2单元", AppDatabase.getInstance().userDao().getUser().address);
    }

    // H3, H5: an address is fetched by its id; edit is prefilled; a rename is saved; with the session lost save and delete fail; delete empties list and default
    @Test
    public void editRenameThenDeleteAddress() {
        String uid = loginAs("13750000022")._id;
        // The trailing 1 matches the default-selected state asserted on the edit form below.
        AddressClient.doAddAddress(address("张三", "13750000022", 1)).blockingFirst();
        String id = server.state.addresses.get(uid).get(0).get("_id").getAsString();
        // The address is fetched by its id alone and returns the same record.
        assertEquals("张三", AddressClient.doGetAddressById(id).blockingFirst().data.name);
        AddressManagerFrag.start(app);
        FragmentActivity m = next();
        FragmentActivity f = edit(m, "张三");
        // The edit form is prefilled from the stored address: name, phone, place and house number
        // in that order.
        assertEquals("张三 13750000022 春熙路 1号", fields(f, R.id.et_user, R.id.address_et_phone, R.id.address_detail, R.id.address_door));
        assertTrue(((RadioButton) f.findViewById(R.id.address_rg_male)).isChecked());
        assertTrue(f.findViewById(R.id.address_hint).isSelected() && find(decor(f), "家").isSelected());
        set(f, R.id.et_user, "赵六");
        tap(f.findViewById(R.id.address_btn_save), "地址已保存");
        assertEquals("赵六", server.state.addresses.get(uid).get(0).get("name").getAsString());
        // The form closed after saving, so it is reopened from the renamed row.
        f = edit(m, "赵六");
        // With the session ended, the server refuses both save and delete. The form stays open, so
        // the same activity is reused after logging back in.
        UserClient.doLoginOut().blockingFirst();
        tap(f.findViewById(R.id.address_btn_save), "地址保存失败，请重新设置");
        tap(f.findViewById(R.id.address_btn_del), "删除失败，请重试");
        // Logging in with the same number reaches the same account, as the empty list under the
        // first uid then shows.
        loginAs("13750000022");
        tap(f.findViewById(R.id.address_btn_del), "地址已删除");
        assertTrue(server.state.addresses.get(uid).isEmpty());
        waitFor(() -> texts(decor(m)).contains("还没有收货地址"));
        // Deleting the last address also clears the cached default.
        assertNull(AddressClient.getDefaultAddress());
    }

    // H4: search needs a keyword; the city picker (server's list, Chinese 市 added) limits the search to that city
    @Test
    public void searchNeedsKeywordAndPickedCityLimitsIt() {
        loginAs("13750000023");
        // Opened without a preset argument, so the city label shows the default city.
        AddressSearchFrag.start(app, null);
        FragmentActivity s = next();
        TextView city = s.findViewById(R.id.address_city);
        EditText search = s.findViewById(R.id.search_et);
        assertEquals("成都市", city.getText().toString());
        // Reset so showedToast below considers only toasts raised from here on.
        ShadowToast.reset();
        // An empty keyword is refused before any search request is made.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ShadowToast.showedToast("请输入搜索关键字"));
        search.setText("春熙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(decor(s), "春熙路") != null);
        // The click is retried until the dialog holds picker wheels, because its city list arrives
        // from the server.
        waitFor(() -> {
            city.performClick();
            return !wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).isEmpty();
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = wheels(picker);
        // Reads the label at each wheel's current index: province on the first wheel, city on the
        // second.
        assertEquals("四川 成都", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()] + " "
                + wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()]);
        // Index 1 selects the second city of the province. Confirming changes the city label and
        // clears the keyword.
        wheels.get(1).setValue(1);
        find(picker, "确定").performClick();
        assertEquals("绵阳市", city.getText().toString());
        assertEquals("", search.getText().toString());
        search.setText("春熙");
        ShadowToast.reset();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The same keyword that matched in the first city finds nothing in the newly picked one.
        waitFor(() -> ShadowToast.showedToast("对不起，没有搜索到相关数据！"));
    }

    // H1: from the order page the list opens for picking (current one marked); a tapped address goes on the order, re-priced
    @Test
    public void pickAnotherAddressForTheOrder() {
        loginAs("13750000024");
        AddressClient.doAddAddress(address("张三", "13750000024", 1)).blockingFirst();
        AddressClient.doAddAddress(address("王五", "13750000025", 0)).blockingFirst();
        // Index 1 is the second address added, the non-default one that will be picked.
        String other = AddressClient.doGetAddress().blockingFirst().data.get(1)._id;
        OrderCreateViewModel vm = new OrderCreateViewModel(app);
        // The order is prepared through a view model before the order page opens. The wait ensures
        // its network result exists for the page to show.
        vm.makeOrder(g1(), true);
        waitFor(() -> vm.mNetLiveData.getValue() != null);
        OrderCreateFrag.start(app);
        // A controller is kept rather than the activity, so the page can be paused and resumed
        // later.
        ActivityController<SimpleFragAct> oc = nextController();
        View order = decor(oc.get());
        waitFor(() -> texts(order).contains("张三 13750000024"));
        // Tapping the address bar opens the address list in picking mode.
        oc.get().findViewById(R.id.oc_topbar).performClick();
        FragmentActivity m = next();
        waitFor(() -> find(decor(m), "王五") != null);
        // Only the order's current address has its status mark visible.
        assertEquals(View.VISIBLE, row(decor(m), "张三").findViewById(R.id.item_status).getVisibility());
        assertEquals(View.GONE, row(decor(m), "王五").findViewById(R.id.item_status).getVisibility());
        row(decor(m), "王五").performClick();
        // The pick closes the list and the order page shows the new name and phone straight away.
        assertTrue(m.isFinishing() && texts(order).contains("王五 13750000025"));
        // The order request is sent again with the picked address id, which is how the order gets
        // re-priced.
        waitFor(() -> other.equals(server.state.requests.get("order.json").params.get("user_addr_id")));
        ShadowToast.reset();
        // The change-success toast appears only once the order page resumes.
        oc.pause().resume();
        assertTrue(ShadowToast.showedToast("更换地址成功"));
    }

    // H5: the profile fetch of the "me" page stores the server's default address and shows it
    @Test
    public void profileFetchKeepsDefaultAddress() {
        loginAs("13750000026");
        AddressClient.doAddAddress(address("张三", "13750000026", 1)).blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        View me = find(decor(main), "我的");
        while (!me.hasOnClickListeners()) me = (View) me.getParent();
        me.performClick();
        // The me page shows the server's default address as one joined string.
        waitFor(() -> texts(decor(main)).contains("四川省成都市锦江区春熙路1号"));
        assertEquals("张三", AddressClient.getDefaultAddress().name);
    }

    /**
     * Waits for the named row, taps that row's edit icon and returns the form activity it opens.
     */
    private static FragmentActivity edit(FragmentActivity list, String name) {
        waitFor(() -> find(decor(list), name) != null);
        row(decor(list), name).findViewById(R.id.item_edit).performClick();
        return next();
    }

    private static void set(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Joins the string values of the keys with single spaces. A missing key makes Gson return
     * null, and the call then fails with a NullPointerException.
     */
    private static String fields(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? " " : "").append(o.get(k).getAsString());
        return b.toString();
    }

    /**
     * Same joining for the text of each TextView id, in the order given.
     */
    private static String fields(FragmentActivity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    /**
     * Depth-first collection of NumberPickers in child order. It does not look inside a picker,
     * and a non-group leaf adds nothing.
     */
    private static List<NumberPicker> wheels(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
