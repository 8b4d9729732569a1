/*
 * Checks two web screens opened from the Mine grid. The points shop loads its page, and its right
 * button opens a rules page. On the VIP page, the WebViewClient sends Alipay links to payment,
 * which answers unpaid and then loads the finish page; other links load in place, and a failed
 * picture request shows no toast.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

    /**
     * The VIP entry's position in the Mine grid, between MESSAGE at 2 and INVITE at 4.
     */
    private static final int VIP = 3;
    /**
     * JUnit builds a new instance for each test, so each test gets its own BackendStub.start call.
     */
    private final BackendStub stub = BackendStub.start();

    @After
    public void close() {
        MineScreens.closeAll();
    }

    private static WebView web(android.app.Activity screen) {
        return screen.findViewById(R.id.id_activity_web);
    }

    @Test
    public void thePointsShopShowsItsPageAndRulesAndTheVipPagesAlipayPayAnswersUnpaid() throws Exception {
        MainActivity main = MineScreens.mineTab(stub, "13800000047");
        MyIntegralActivity shop = MineScreens.menu(main, MineScreens.INTEGRAL, MyIntegralActivity.class);
        assertEquals("https://www.app-host.example/yyh5/shop/shop.html", shadowOf(web(shop)).getLastLoadedUrl());
        shop.getRightButton().performClick();
        WebActivity rules = MineScreens.open(WebActivity.class);
        assertEquals("https://www.app-host.example/yyh5/shop/rule.html", shadowOf(web(rules)).getLastLoadedUrl());

        WebActivity vip = MineScreens.menu(main, VIP, WebActivity.class);
        final WebView page = web(vip);
        assertEquals("https://portal.example/h5/pay/vip.html", shadowOf(page).getLastLoadedUrl());
        // a page that Alipay takes over goes to the pay stand-in, which answers not paid; the finish page follows
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://mclient.alipay.com/h5pay?order=1");
        // The payment answer comes back asynchronously, so the test waits for the finish page to
        // be loaded.
        idleUntil(() -> "https://www.pay.example/h5/pay/payOver.html".equals(shadowOf(page).getLastLoadedUrl()));
        // any other link loads in the page itself
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/h5/pay/list.html");
        assertEquals("https://portal.example/h5/pay/list.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(vip.isFinishing());
        // a picture that fails to load on the page shows no failure notice
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        // Counting toasts before and after works even when nothing is shown, where reading the
        // latest toast would only see an older one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(page).getWebViewClient().onReceivedError(page, picture, null);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
