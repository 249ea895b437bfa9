/*
 * Applies popup UI updates on the given looper, chosen by message code. Nothing happens unless the
 * popup is showing and its function grid and adapter exist. Codes 2 and 4 show and hide the
 * function-grid tip, 3 shows the tip on msg_bill_qq_grid, 5 opens the QQ group page and 13000 pops
 * the top view. Other codes are ignored.
 */
package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UserCenterHandler extends Handler {
    private final UserCenterPopupWindow popupWindow;

    UserCenterHandler(UserCenterPopupWindow popupWindow, Looper looper) {
        super(looper);
        this.popupWindow = popupWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!this.popupWindow.isShowing() || this.popupWindow.function_grid == null
                || this.popupWindow.mFunctionGridAdapter == null) {
            return;
        }
        switch (msg.what) {
            case 2:
                this.popupWindow.mFunctionGridAdapter.showTip(this.popupWindow.function_grid);
                break;
            case 4:
                this.popupWindow.mFunctionGridAdapter.hideTip(this.popupWindow.function_grid);
                break;
            case 5:
                // Has the same effect as tapping position 2 in UserCenterItemClickListener: it
                // clears the function-grid selection and highlights item 2.
                this.popupWindow.mFunctionGridAdapter.setSelectedPosition(-1);
                this.popupWindow.msgBillQQGridAdapter.setSelectedPosition(2);
                this.popupWindow.pushView2Stack(this.popupWindow.getQqGroupPageView());
                break;
            case 13000:
                this.popupWindow.popViewFromStack();
                break;
            case 3:
                this.popupWindow.msgBillQQGridAdapter.showTip(this.popupWindow.msg_bill_qq_grid);
                break;
        }
    }
}
