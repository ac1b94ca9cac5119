/*
 * A selectable entry: the text shown on a row or the action button, plus an int type passed
 * unchanged to the listener.
 */
package ctrip.android.flight.passenger.widget.selName;

public class NameOption {
    public String text;
    public int type;
}
