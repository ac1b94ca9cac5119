/*
 * Stand-in for the host app's common-passenger module: a frequent-flyer card (airline code in
 * cardType, card number in cardNumber).
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;

public class CtripFFPModel extends ViewModel {
    public String cardType = "";
    public String cardNumber = "";
    public String cardName = "";
    public String cardNamePY = "";
    public String ticketAirlineCode = "";
    public String ticketAirlineName = "";

    @Override
    public CtripFFPModel clone() {
        return (CtripFFPModel) super.clone();
    }
}
