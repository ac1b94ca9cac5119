/*
 * Stand-in for the host platform's base activity: a support FragmentActivity.
 */
package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
}
