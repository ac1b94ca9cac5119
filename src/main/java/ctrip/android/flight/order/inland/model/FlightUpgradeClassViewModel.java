/*
 * Holds an outbound upgrade offer: target class, sale cap, selling and chosen texts, description
 * key, one-passenger price, plus the count and names recorded once the upgrade is chosen.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * The offer to upgrade the outbound flight to a higher class, and what the user chose.
 */
public class FlightUpgradeClassViewModel extends ViewModel {
    /**
     * Defaults to "".
     */
    public String upgradeToClassName = "";
    /**
     * Most passengers the upgrade can be sold to.
     */
    public int saleMaxCount;
    /**
     * Selling points, shown while the upgrade is not chosen (at most two are shown).
     */
    public String[] upgradeSalesStr;
    /**
     * Text shown once the upgrade is chosen.
     */
    public String upgradeCheckedStr = "";
    /**
     * Returned unchanged by getUpgradeClassDescriptionKey.
     */
    public String upgradeClassDescriptionKey = "";
    /**
     * Price of the upgrade for one passenger.
     */
    public UpgradeClassPrice upgradeClassPrice = new UpgradeClassPrice();
    /**
     * Number of passengers upgraded, set when the upgrade is chosen.
     */
    public int upgradeClassCount;
    /**
     * Names of the upgraded passengers joined with "|", set when the upgrade is chosen.
     */
    public String extendInfor = "";

    public String getUpgradeClassDescriptionKey() {
        return upgradeClassDescriptionKey;
    }

    public UpgradeClassPrice getUpgradeClassPrice() {
        return upgradeClassPrice;
    }

    /**
     * Wraps one price value and its display text.
     */
    public static class UpgradeClassPrice extends ViewModel {
        /**
         * In the unit of the ticket prices.
         */
        public long priceValue;

        /**
         * The display text is whatever StringUtil.toDecimalString makes of priceValue.
         */
        public String getPriceValueForDisplay() {
            return StringUtil.toDecimalString(priceValue);
        }
    }
}
