/*
 * Stand-in for the host platform's base fragment: a support Fragment with the page code used in logs,
 * the tag it is added under by default, and closing itself.
 */
package ctrip.base.component;

import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;

public class CtripBaseFragment extends Fragment {
    /** Code of the page in action logs; set by each page. */
    public String PageCode = "";

    /** The tag this fragment is added under when the caller has no tag of its own. */
    public String getTagName() {
        return getClass().getName();
    }

    /** Closes this page: pops its back stack entry, or removes it when it was added without one. */
    public void dismissSelf() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        }
    }
}
