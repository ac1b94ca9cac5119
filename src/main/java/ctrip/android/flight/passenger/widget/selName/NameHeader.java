/*
 * Holds the dialog title and subtitle; an empty value hides that view.
 */
package ctrip.android.flight.passenger.widget.selName;

public class NameHeader {
    public String title, subtitle;
}
