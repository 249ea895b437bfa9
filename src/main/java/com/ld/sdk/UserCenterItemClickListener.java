/*
 * Handles taps on the popup's msgBillQQGridAdapter grid by moving the highlight there and pushing
 * the page for the tapped item.
 */
package com.ld.sdk;

import android.view.View;
import android.widget.AdapterView;

class UserCenterItemClickListener implements AdapterView.OnItemClickListener {
    private final UserCenterPopupWindow popupWindow;

    UserCenterItemClickListener(UserCenterPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.popupWindow.mFunctionGridAdapter.setSelectedPosition(-1);
        this.popupWindow.msgBillQQGridAdapter.setSelectedPosition(position);

        // Positions 0, 1 and 2 push the message, orders/account and QQ group pages. Any other
        // position only changes the highlight.
        switch (position) {
            case 0:
                this.popupWindow.pushView2Stack(this.popupWindow.getMsgView());
                break;
            case 1:
                this.popupWindow.pushView2Stack(this.popupWindow.getOrdersAccountView());
                break;
            case 2:
                this.popupWindow.pushView2Stack(this.popupWindow.getQqGroupPageView());
                break;
        }
    }
}
