/*
 * Shows one passenger's opt-in row for airline membership registration and keeps its check icon
 * equal to the passenger's isMemberRegister flag. setArguments must supply the cache bean,
 * passenger and margin mode before renderView. renderView hides the row unless both objects are
 * set, the booking has the registration policy and the passenger qualifies. Otherwise it shows the
 * row, reconciles the flag and fills logo, title and description from the cache bean. Taps on the
 * check area try to toggle the flag, and taps on the detail text ask the callback to open a
 * floating layer with the policy description.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.subbundle.passenger.interfaces.OnAirlineMbrRegHandleCallbackV2;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.util.FlightMbrRegV2Util;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.util.DeviceInfoUtil;

public class FlightAirlineMbrRegViewV2 extends LinearLayout {

    private ImageView checkIcon;
    private ImageView logoImage;
    private TextView titleText;
    private TextView descText;

    private FlightDetailBaseCacheBean cacheBean;
    private CtripPassengerModel passengerModel;
    private boolean policyEnabled = false;
    private OnAirlineMbrRegHandleCallbackV2 callback;
    //0 不需要marginLeft, 非0 需要marginLeft
    private int marginMode = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flight_mbr_reg_check_layout) {
                // The requested state is the inverse of what the icon shows now; onCheckToggled
                // may still refuse a check.
                boolean isChecked = !checkIcon.isSelected();
                onCheckToggled(isChecked);
            } else if (v.getId() == R.id.flight_mbr_reg_detail_text) {
                showDetail();
            }
        }
    };

    public FlightAirlineMbrRegViewV2(Context context) {
        super(context);
        initViews();
    }


    public FlightAirlineMbrRegViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added with full width and wrapped height, so the
        // layout root's own layout parameters are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_airline_mbr_reg_v2, null);

        checkIcon = (ImageView) view.findViewById(R.id.flight_mbr_reg_check_icon);
        logoImage = (ImageView) view.findViewById(R.id.flight_mbr_reg_logo_image);
        titleText = (TextView) view.findViewById(R.id.flight_mbr_reg_title_text);
        descText = (TextView) view.findViewById(R.id.flight_mbr_reg_desc_text);

        // Both click targets are looked up with a null check, so a layout missing either one just
        // loses that tap.
        View checkParent = view.findViewById(R.id.flight_mbr_reg_check_layout);
        if (checkParent != null) {
            checkParent.setOnClickListener(clickListener);
        }
        View detailView = view.findViewById(R.id.flight_mbr_reg_detail_text);
        if (detailView != null) {
            detailView.setOnClickListener(clickListener);
        }

        this.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void renderView() {
        if (cacheBean == null || passengerModel == null) {
            this.setVisibility(GONE);
            return;
        }

        policyEnabled = FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(cacheBean);
        if (!policyEnabled) {
            this.setVisibility(GONE);
            return;
        }
        if (!FlightMbrRegV2Util.isAirlineMbrRegPassenger(cacheBean, passengerModel)) {
            this.setVisibility(GONE);
            return;
        }
        // The show event is logged only while hasShownMbrRegView4Trace returns false for this
        // cache bean and passenger.
        if (!FlightMbrRegV2Util.hasShownMbrRegView4Trace(cacheBean, passengerModel)) {
            FlightActionLogUtil.logCodeForCommonAction("c_mujf_register_show");
        }
        this.setVisibility(VISIBLE);
        updateViews();
        // The layout params are cast to the RelativeLayout type, so this must run after the view
        // is placed in a RelativeLayout.
        RelativeLayout.LayoutParams renderViewRuleLayoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
        // marginMode 0 gives no left margin; any other value, say 1, gives 31 dip converted to
        // pixels for the current display.
        renderViewRuleLayoutParams.leftMargin = marginMode == 0 ? 0 : DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 31f);
        setLayoutParams(renderViewRuleLayoutParams);
    }

    private void updateViews() {
        // 检查是否勾选注册
        boolean checkResult = passengerModel.passengerExtendModel.isMemberRegister && FlightPersonUtil.isFlightMobileNumValid(passengerModel);
        checkIcon.setSelected(checkResult);
        setMemberRegister(passengerModel, checkResult);
        CtripImageLoader.getInstance().displayImage(FlightMbrRegV2Util.getAirlineMbrRegPolicyIconUrl(cacheBean), this.logoImage);
        this.titleText.setText(FlightMbrRegV2Util.getAirlineMbrRegPolicyLabel(cacheBean));
        this.descText.setText(FlightMbrRegV2Util.getAirlineMbrRegPolicyDesc(cacheBean));
    }

    /**
     * Requires passengerExtendModel to be present whenever the passenger model is non-null.
     */
    private void setMemberRegister(CtripPassengerModel ctripPassengerModel, boolean checkResult) {
        if (ctripPassengerModel != null) {
            ctripPassengerModel.passengerExtendModel.isMemberRegister = checkResult;
        }
    }

    private void showDetail() {
        // Without a callback the tap does nothing, not even the detail log.
        if (callback != null) {
            FlightActionLogUtil.logCodeForCommonAction("c_mujf_register_detail");
            callback.onShowMbrRegFloatingLayer(FlightMbrRegV2Util.getAirlineMbrRegPolicyDescKey(cacheBean), FlightMbrRegV2Util.getAirlineMbrRegPolicyDesc(cacheBean));
        }
    }

    private void onCheckToggled(boolean isChecked) {
        FlightActionLogUtil.logCodeForCommonAction(isChecked ? "c_mujf_register_click" : "c_mujf_register_unclick");
        // Checking with an invalid mobile number leaves the icon and flag unchanged and asks the
        // callback to collect the number; unchecking is always applied.
        if (isChecked && !FlightPersonUtil.isFlightMobileNumValid(passengerModel)) {
            if (callback != null) {
                callback.onNotifyPassengerPhoneNum(this.passengerModel);
            }
        } else {
            if (isChecked) {
                // Marks a check that was actually applied, unlike c_mujf_register_click above,
                // which logs every attempt.
                FlightActionLogUtil.logCodeForCommonAction("c_mujf_register_clicked");
            }
            checkIcon.setSelected(isChecked);
            setMemberRegister(passengerModel, isChecked);
            if (callback != null) {
                callback.onCheckStateChanged(isChecked);
            }
        }
    }

    /**
     * Only stores values; nothing is redrawn until renderView is called again.
     */
    public void setArguments(FlightDetailBaseCacheBean cacheBean, CtripPassengerModel passengerModel, int marginMode) {
        this.cacheBean = cacheBean;
        this.passengerModel = passengerModel;
        this.marginMode = marginMode;
    }

    public void setOnAirlineMbrRegHandleCallback(OnAirlineMbrRegHandleCallbackV2 callback) {
        this.callback = callback;
    }
}
