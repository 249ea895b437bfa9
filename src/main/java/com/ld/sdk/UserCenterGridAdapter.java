/*
 * An adapter that draws each label as a plain TextView and keeps two pieces of display state: the
 * selected position and whether the tip mark shows. Each setter changes the state and then calls
 * notifyDataSetChanged, so the grid redraws every cell using the new state.
 */
package com.ld.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A user center grid: one label a cell, the selected cell highlighted, and a tip mark on the
 * first cell while a tip is shown.
 */
class UserCenterGridAdapter extends BaseAdapter {
    static final String TIP_MARK = " ●";
    private final Context context;
    private final String[] labels;
    /**
     * -1 means no cell is selected, because no position ever equals it.
     */
    private int selectedPosition = -1;
    private boolean tipShown = false;

    UserCenterGridAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    void showTip(GridView grid) {
        tipShown = true;
        notifyDataSetChanged();
    }

    void hideTip(GridView grid) {
        tipShown = false;
        notifyDataSetChanged();
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView. Every property is set again below,
        // because a reused cell still carries the text and colors of the position it showed last.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        // Only position 0 ever gets the mark. For example, with the tip shown, the first cell
        // reads its label followed by TIP_MARK, and hideTip restores the plain label.
        cell.setText(position == 0 && tipShown ? labels[position] + TIP_MARK : labels[position]);
        // Only one cell at a time can match selectedPosition, so at most one cell is drawn white
        // on blue and all the others dark gray on light gray.
        boolean selected = position == selectedPosition;
        cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        cell.setBackgroundColor(selected ? Color.rgb(0, 120, 215) : Color.rgb(238, 238, 238));
        return cell;
    }
}
