/*
 * Builds a plain table view from the text of a refund and change note, one row per line and one
 * equal-width cell per "|" part.
 */
package ctrip.android.flight.order.inland.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class FlightInlandMiddlePageUtil {

    /**
     * Builds the refund and change table of one note: a row per line of its description, a cell
     * per "|"-separated part of the line, for example "起飞前2小时|退票费10%". The table reads the
     * same for the adult-ticket tip (type 1) and the change-class tip (type 4). Null when the
     * note has no description.
     */
    public static LinearLayout createRerAndRefInfoTable4Order(CtripBaseApplication context, BasicDescriptionViewModel descriptionViewModel, int type) {
        // An empty description yields null rather than an empty table, so callers must handle a
        // missing view.
        if (descriptionViewModel == null || StringUtil.emptyOrNull(descriptionViewModel.description)) {
            return null;
        }
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is converted from dip, so the cell spacing keeps the same physical size on every
        // screen density.
        int padding = DeviceInfoUtil.getPixelFromDip(5);
        for (String line : descriptionViewModel.description.split("\n")) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // split takes a regex, so the bar is escaped; an unescaped "|" would split between
            // every character.
            for (String cell : line.split("\\|")) {
                TextView cellView = new TextView(context);
                cellView.setText(cell.trim());
                cellView.setPadding(padding, padding, padding, padding);
                // Zero width with weight 1 shares the row equally among its cells, so
                // "起飞前2小时|退票费10%" gives two half-width cells; rows with different cell counts do
                // not line up in columns.
                row.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            table.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return table;
    }
}
