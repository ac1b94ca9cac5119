/*
 * Holds a title, a message and the buttons for an alert whose text comes from the server.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * A message the server asks the order page to show, with its buttons (for example the
 * travel-permit passport alert).
 */
public class FlightActionSettingViewModel extends ViewModel {
    public String actionTitle = "";
    public String actionMessage = "";
    /**
     * Starts empty and never null. Each entry carries only the button's label text.
     */
    public ArrayList<ButtonInformationModel> buttonInformationModels = new ArrayList<>();

    public static class ButtonInformationModel extends ViewModel {
        public String buttonName = "";
    }
}
