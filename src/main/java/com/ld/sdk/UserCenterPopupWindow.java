/*
 * A full-screen popup that stacks two grids above a page area, which takes the rest of the height.
 * Clicks on the second grid go to UserCenterItemClickListener, and UserCenterHandler runs on the
 * main looper with this window; both reach the package-private fields. Each page is built on its
 * first request and then cached, and the page area always shows exactly the top of viewStack, or
 * nothing when the stack is empty.
 */
package com.ld.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayDeque;

/**
 * The LD user center, opened from the float view: the function grid, the message / orders /
 * QQ-group grid, and below them the page on top of the view stack.
 */
public class UserCenterPopupWindow extends PopupWindow {
    private final Context context;
    GridView function_grid;
    GridView msg_bill_qq_grid;
    UserCenterGridAdapter mFunctionGridAdapter;
    UserCenterGridAdapter msgBillQQGridAdapter;
    final UserCenterHandler handler;
    private final FrameLayout pageContainer;
    /**
     * The most recent page is at the head; push, peek and poll all work on the head.
     */
    private final ArrayDeque<View> viewStack = new ArrayDeque<>();
    private View msgView;
    private View ordersAccountView;
    private View qqGroupPageView;

    public UserCenterPopupWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mFunctionGridAdapter = new UserCenterGridAdapter(context, new String[]{"账号", "客服"});
        function_grid = newGrid(mFunctionGridAdapter);
        root.addView(function_grid);

        msgBillQQGridAdapter = new UserCenterGridAdapter(context, new String[]{"消息", "订单", "QQ群"});
        msg_bill_qq_grid = newGrid(msgBillQQGridAdapter);
        msg_bill_qq_grid.setOnItemClickListener(new UserCenterItemClickListener(this));
        root.addView(msg_bill_qq_grid);

        pageContainer = new FrameLayout(context);
        // Height 0 with weight 1 makes the page area take whatever vertical space the two grids
        // leave.
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Bound to the main looper, so its messages run on the UI thread that owns these views.
        handler = new UserCenterHandler(this, Looper.getMainLooper());
    }

    private GridView newGrid(UserCenterGridAdapter adapter) {
        GridView grid = new GridView(context);
        // One row with as many columns as labels, for example three for the second grid.
        grid.setNumColumns(adapter.getCount());
        grid.setAdapter(adapter);
        return grid;
    }

    private TextView newPage(String title) {
        TextView page = new TextView(context);
        page.setText(title);
        page.setTextColor(Color.BLACK);
        page.setPadding(24, 24, 24, 24);
        return page;
    }

    /**
     * Built on the first call; later calls return the same view object, so the page keeps its
     * state between visits.
     */
    View getMsgView() {
        if (msgView == null) {
            msgView = newPage("消息");
        }
        return msgView;
    }

    View getOrdersAccountView() {
        if (ordersAccountView == null) {
            ordersAccountView = newPage("订单");
        }
        return ordersAccountView;
    }

    View getQqGroupPageView() {
        if (qqGroupPageView == null) {
            qqGroupPageView = newPage("QQ群");
        }
        return qqGroupPageView;
    }

    /**
     * Shows the view as the new top page.
     */
    void pushView2Stack(View view) {
        // ArrayDeque allows duplicates, so pushing a view that is already stacked adds a second
        // entry for it.
        viewStack.push(view);
        showTop();
    }

    /**
     * Goes back a page: the top page is dropped and the one under it shows.
     */
    void popViewFromStack() {
        // poll returns null on an empty stack instead of throwing, so going back with no page left
        // just leaves the area empty.
        viewStack.poll();
        showTop();
    }

    private void showTop() {
        // Clearing first detaches the old top page, because a view can have only one parent, and
        // adding a page that is still attached would throw.
        pageContainer.removeAllViews();
        View top = viewStack.peek();
        if (top != null) {
            pageContainer.addView(top);
        }
    }
}
