/*
 * Shows UserCenterPopupWindow over a Robolectric activity, then drives it in two ways: clicks on
 * its msg_bill_qq_grid and messages on its handler. A page counts as shown while its view has a
 * parent, and a grid cell counts as flagged while its text ends with
 * UserCenterGridAdapter.TIP_MARK.
 */
package com.ld.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPopupWindowTest {
    private UserCenterPopupWindow popup;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new UserCenterPopupWindow(activity);
        // The popup has to be showing before the tests start, since one of them dismisses it.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Robolectric holds posted messages on the main looper until it is idled, so the idle makes
     * the message run before the caller's assertions.
     */
    private void send(int what) {
        popup.handler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the view for position 0 with no view to reuse and no parent, and expects the adapter
     * to return a TextView.
     */
    private static String firstCell(UserCenterGridAdapter adapter) {
        return ((TextView) adapter.getView(0, null, null)).getText().toString();
    }

    @Test
    public void tappingTheGridShowsItsPages() {
        // Positions 0, 1 and 2 open the message, orders-account and QQ group pages; opening one is
        // expected to detach the page shown before it.
        popup.msg_bill_qq_grid.performItemClick(null, 0, 0);
        assertNotNull(popup.getMsgView().getParent());
        popup.msg_bill_qq_grid.performItemClick(null, 1, 1);
        assertNotNull(popup.getOrdersAccountView().getParent());
        assertNull(popup.getMsgView().getParent());
        popup.msg_bill_qq_grid.performItemClick(null, 2, 2);
        assertNotNull(popup.getQqGroupPageView().getParent());
    }

    @Test
    public void handlerMessagesShowTipsPagesAndGoBack() {
        // Message 2 flags the first cell of the function grid, 4 clears that flag, and 3 flags the
        // first cell of the message/bill/QQ grid.
        send(2);
        assertTrue(firstCell(popup.mFunctionGridAdapter).endsWith(UserCenterGridAdapter.TIP_MARK));
        send(4);
        assertFalse(firstCell(popup.mFunctionGridAdapter).endsWith(UserCenterGridAdapter.TIP_MARK));
        send(3);
        assertTrue(firstCell(popup.msgBillQQGridAdapter).endsWith(UserCenterGridAdapter.TIP_MARK));

        popup.msg_bill_qq_grid.performItemClick(null, 0, 0);
        // With the message page open, message 5 switches to the QQ group page and 13000 goes back
        // to the message page.
        send(5);
        assertNotNull(popup.getQqGroupPageView().getParent());
        send(13000);
        assertNull(popup.getQqGroupPageView().getParent());
        assertNotNull(popup.getMsgView().getParent());
    }

    @Test
    public void messagesAfterTheCloseAreDropped() {
        // Once the popup is dismissed, a later message 5 is expected to attach no page.
        popup.dismiss();
        send(5);
        assertNull(popup.getQqGroupPageView().getParent());
    }
}
