/*
 * Stand-in for the host app's screen that opens a flight order page: the launcher activity. The
 * intent says which page ("page": inland, inlandHotel or intl) and carries the booking as JSON
 * ("booking"), as the booking flow before the order page hands it on.
 */
package ctrip.android.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.order.inland.fragment.FlightHotelOrderFragment;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.base.component.CtripBaseFragment;

public class FlightOrderHostActivity extends CtripBaseActivity {
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_BOOKING = "booking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState == null) {
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            String booking = getIntent().getStringExtra(EXTRA_BOOKING);
            CtripBaseFragment orderPage;
            if ("intl".equals(page)) {
                orderPage = FlightIntlOrderFragment.getNewInstance(booking);
            } else if ("inlandHotel".equals(page)) {
                orderPage = FlightHotelOrderFragment.getNewInstance(booking);
            } else {
                orderPage = FlightOrderFragment.getNewInstance(booking);
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, orderPage, "OrderPage").commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        // The inland order page first closes what its passenger part opened over it.
        Fragment orderPage = getSupportFragmentManager().findFragmentByTag("OrderPage");
        if (orderPage instanceof FlightOrderFragment && ((FlightOrderFragment) orderPage).onKeyBack()) {
            return;
        }
        super.onBackPressed();
    }
}
