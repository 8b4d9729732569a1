/*
 * Runs the invite-a-friend flow against a backend stub, end to end, under Robolectric. The test
 * signs in, opens the invite screen from the mine menu, and checks the invited counts. From there
 * it opens the invited list and the wallet and submits a cash-out request. It then checks the
 * stub's balance and the wallet's detail list. The stub field is started when the test instance is
 * created, and close() shuts the screens MineScreens opened once each test ends.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.Screens;
import com.selsavia.android.yaya.ui.activity.mine.MineScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

    private final BackendStub stub = BackendStub.start();

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void inviteInfoInvitedListWalletAndACashOutRequest() throws Exception {
        String uid = MineScreens.signIn(stub, "13800001507");
        final InviteFriendActivity invite = MineScreens.menu(MineScreens.mineTab(stub, "13800001507"),
                MineScreens.INVITE, InviteFriendActivity.class);
        // Waits until the invited count reads "2", which shows the invite info has loaded; only
        // after that is the total-invited line worth comparing.
        idleUntil(() -> "2".equals(((TextView) invite.findViewById(R.id.id_activity_invite_my_invited)).getText().toString()));
        assertEquals("已邀请1024人", ((TextView) invite.findViewById(R.id.id_activity_invite_invited)).getText().toString());

        invite.findViewById(R.id.id_activity_invite_ren).performClick();
        final MyInvitedActivity invited = MineScreens.open(MyInvitedActivity.class);
        // Two rows, matching the "2" the invite screen showed.
        idleUntil(() -> invited.items.size() == 2);

        invite.findViewById(R.id.id_activity_invite_bag).performClick();
        final MyBagActivity bag = MineScreens.open(MyBagActivity.class);
        // The cash-out button turns visible once the wallet has loaded, so the balance is read
        // only after that.
        idleUntil(() -> bag.findViewById(R.id.id_activitymybag_get).getVisibility() == View.VISIBLE);
        assertEquals("¥12.50", ((TextView) bag.findViewById(R.id.id_activitymybag_money)).getText().toString());

        bag.findViewById(R.id.id_activitymybag_get).performClick();
        final CashOutActivity cash = MineScreens.open(CashOutActivity.class);
        ((TextView) cash.findViewById(R.id.id_activity_cash_bank_et)).setText("6222021234567890123");
        ((TextView) cash.findViewById(R.id.id_activity_cash_name_et)).setText("王小明");
        // The test never types the bank name: the screen fills it in from the card number entered
        // just above.
        assertEquals("工商银行", ((TextView) cash.findViewById(R.id.id_activity_cash_bank_name_et)).getText().toString());
        cash.findViewById(R.id.id_activity_cash_enter).performClick();
        // Submitting the request ends in a tip popup, which marks the request as sent.
        idleUntil(() -> cash.tipPopup != null && cash.tipPopup.isShowing());

        String me = "uid=" + uid + "&token=" + UserManager.getInstance().getToken();
        // The stub's balance drops from 12.50 to 0.00, so the whole amount went into the request.
        assertEquals("0.00", Screens.get(stub, "apphb/myhb?" + me).get("mymoney").getAsString());
        // The wallet screen is still open under the cash-out screen, so its detail button can be
        // tapped directly.
        bag.findViewById(R.id.id_activitymybag_detail).performClick();
        final BagDetailActivity detail = MineScreens.open(BagDetailActivity.class);
        // Three entries now, and the first one is the -12.50 request just made, with its pending
        // status.
        idleUntil(() -> detail.bagList.size() == 3);
        assertEquals("-12.50", detail.bagList.get(0).getOperation());
        assertEquals("审核中", detail.bagList.get(0).getStatus());
    }
}
