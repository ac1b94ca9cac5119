/*
 * Stand-in for the host platform's callback that hands a CUSTOMER dialog its view, by dialog tag.
 */
package ctrip.base.component.dialog;

import android.view.View;

public interface CtripCustomerFragmentCallBack {

    View getCustomerView(String tag);
}
