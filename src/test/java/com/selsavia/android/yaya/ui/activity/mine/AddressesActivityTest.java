/*
 * Drives the address book screen through a refused add, two adds, an edit and a delete against a
 * BackendStub, reaching it as row 1 of the Mine tab's settings list. fill types the three fields
 * and taps save, saved waits for that edit screen to finish and the list to reach a row count, and
 * row taps a list row before reading a child view from its holder. After each test,
 * MineScreens.closeAll destroys every screen the test opened and logs out.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressesActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    /**
     * Returns the edit screen without waiting, so the caller decides whether to expect a toast or
     * to await the save with saved.
     */
    private static EditAddressActivity fill(String name, String phone, String address) {
        EditAddressActivity edit = MineScreens.open(EditAddressActivity.class);
        ((TextView) edit.findViewById(R.id.id_activity_editaddress_name)).setText(name);
        ((TextView) edit.findViewById(R.id.id_activity_editaddress_phone)).setText(phone);
        ((TextView) edit.findViewById(R.id.id_activity_editaddress_address)).setText(address);
        edit.findViewById(R.id.id_activity_editaddress_save).performClick();
        return edit;
    }

    private static void saved(final EditAddressActivity edit, final AddressesActivity list, final int rows) {
        // Both conditions are needed because the edit screen can finish before the list reloads,
        // so a check on addresses alone could still see the old count.
        idleUntil(() -> edit.isFinishing() && list.addresses.size() == rows);
    }

    private static View row(AddressesActivity list, int position, int id) {
        // The row is tapped first because findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, and the chained call would then throw.
        Screens.click(list.recyclerView, position);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void addTwoEditOneDeleteOneAndAnEmptyFieldIsRefused() throws Exception {
        final AddressesActivity list = MineScreens.setting(
                MineScreens.mineTab(BackendStub.start(), "13800001501"), 1, AddressesActivity.class);
        // The empty view showing confirms the new user starts with no addresses.
        idleUntil(() -> list.noneView.getVisibility() == View.VISIBLE);

        list.addView.performClick();
        // An address of a single space must be refused, so the check trims the field; the screen
        // stays open and is finished here because it saved nothing.
        EditAddressActivity empty = fill("王小明", "13900000001", " ");
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        empty.finish();

        list.addView.performClick();
        saved(fill("王小明", "13900000001", "北京市海淀区1号"), list, 1);
        list.addView2.performClick();
        saved(fill("李小红", "13900000002", "上海市浦东新区2号"), list, 2);
        assertEquals(View.GONE, list.noneView.getVisibility());

        // The test does not rely on list order: li is the index holding the second name, and 1 -
        // li is the other row, so with li = 1 the delete below hits row 0.
        final int li = "李小红".equals(list.addresses.get(0).getName()) ? 0 : 1;
        row(list, li, R.id.id_item_address_edit).performClick();
        EditAddressActivity edit = MineScreens.open(EditAddressActivity.class);
        assertEquals("13900000002", ((TextView) edit.findViewById(R.id.id_activity_editaddress_phone)).getText().toString());
        ((TextView) edit.findViewById(R.id.id_activity_editaddress_address)).setText("广州市天河区3号");
        edit.findViewById(R.id.id_activity_editaddress_save).performClick();
        // Waits for the reloaded row at li to carry the new address, not just for the screen to
        // close.
        idleUntil(() -> edit.isFinishing() && "广州市天河区3号".equals(list.addresses.get(li).getAddress()));
        assertEquals("李小红", list.addresses.get(li).getName());

        row(list, 1 - li, R.id.id_item_address_delet).performClick();
        // Deleting asks for confirmation in a popup, and its right button confirms.
        list.popup.getContentView().findViewById(R.id.id_common_popup_btn_r).performClick();
        idleUntil(() -> list.addresses.size() == 1);
        assertEquals("李小红", list.addresses.get(0).getName());
        // Only one row is left, so the third line of the list's text belongs to it and must be the
        // edited address.
        assertEquals("广州市天河区3号", Screens.text(list.recyclerView).split("\n")[2]);
    }
}
