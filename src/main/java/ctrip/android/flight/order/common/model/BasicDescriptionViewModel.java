/*
 * View model for a fare note: a title, table-shaped text and flags that mark which kind of note it
 * is.
 */
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

/**
 * One note of a fare: a refund/change rule, a package description or a train refund rule.
 */
public class BasicDescriptionViewModel extends ViewModel {
    public String title = "";
    /**
     * The note's text: one line per row of its table, the cells of a row separated by "|".
     */
    public String description = "";
    /**
     * A refund/change rule; noteType then tells whose ticket it is for (FlightInlandDescriptonType).
     */
    public boolean isRefund;
    public boolean isPackageInfo;
    public boolean isTrainRefund;
    /**
     * Meaningful when isRefund is set; compare it with FlightInlandDescriptonType.getValue(), for
     * example 1 for REFUND_ADULT.
     */
    public int noteType;

    /**
     * Whose ticket a refund/change rule is for; the value is the one noteType holds.
     */
    public enum FlightInlandDescriptonType {
        /**
         * noteType values other than 1 match no constant of this enum.
         */
        REFUND_ADULT(1);

        private final int value;

        FlightInlandDescriptonType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
