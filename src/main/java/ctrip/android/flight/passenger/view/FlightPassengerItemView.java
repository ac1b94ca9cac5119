/*
 * Renders one passenger row from an inflated layout: name, an optional tag, several info lines, an
 * optional expiry date, the first airline card, a self tag, and two tips, one for a corrected name
 * and one for a forced phone number. The constructor caches the child views, and every setter
 * writes into those cached views. The phone tip appears only while the correct-name tip is hidden,
 * and closing the correct-name tip re-applies the stored phone flags, so
 * renderCorrectNameContainer should run before setForcePassengerPhoneText. mInfoText is protected
 * and not assigned here; the arrow methods draw only once it has been set.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.EllipsizingTextView;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.util.FlightPersonSelfConfirmUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightPassengerItemView extends LinearLayout {
    /**
     * With ARROW_DIRECTION_UP, or the starting value -1, setHasArrow(true) applies a null
     * drawable.
     */
    protected static final int ARROW_DIRECTION_BOTTOM = 1;
    protected static final int ARROW_DIRECTION_RIGHT = 0;
    protected static final int ARROW_DIRECTION_UP = 2;
    View correctNameTipView;
    View correctNameCloseButton;
    TextView correctNameTipText;
    TextView selfTagView;
    TextView forcePhoneView;
    private RelativeLayout passengerLayout;
    private View delBtn;
    private TextView nameView;
    private TextView tagView;
    private TextView firstInfoView;
    private EllipsizingTextView infoView;
    private TextView extraInfoView;
    private TextView thirdInfoView;
    protected CtripTextView mInfoText;
    private ImageView flagIcon;
    private TextView expireDateView;
    protected int nArrowDirection = -1;
    protected int nNameDefaultStyle = 2131428508;
    protected int nInfoDefaultStyle = 2131428335;
    /**
     * The last flags passed to setForcePassengerPhoneText; the close listeners on the correct-name
     * tip re-apply them.
     */
    private boolean forcePhoneRequired = false;
    private boolean forcePhoneInOrder = false;

    /**
     * defStyleAttr is not passed to super. The layout is inflated and attached to this view before
     * createChildViews looks up its children; the other two constructors chain here.
     */
    public FlightPassengerItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(1560477707, this, true);
        createChildViews();
        setEnabled(true);
        setClickable(true);
        setFocusable(true);
    }

    public FlightPassengerItemView(Context context) {
        this(context, null);
    }

    public FlightPassengerItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Children are looked up once. The flag icon's visibility comes from
     * PassengerValidationUtil.canEditIntl at construction and is not rechecked later.
     */
    protected void createChildViews() {
        this.passengerLayout = (RelativeLayout) findViewById(R.id.flight_passenger_info_layout);
        this.delBtn = findViewById(R.id.flight_passenger_delete_button);
        this.nameView = (TextView) findViewById(R.id.flight_passenger_info_chinese_name_view);
        this.tagView = (TextView) findViewById(R.id.flight_passenger_info_tag_view);
        this.firstInfoView = (TextView) findViewById(R.id.flight_passenger_info_name_view);
        this.infoView = (EllipsizingTextView) findViewById(R.id.flight_passenger_info_view);
        this.extraInfoView = (TextView) findViewById(R.id.flight_passenger_info_extra_view);
        this.thirdInfoView = (TextView) findViewById(R.id.flight_passenger_info_name_en_view);
        this.flagIcon = (ImageView) findViewById(R.id.flight_passenger_info_flag_icon);
        this.flagIcon.setVisibility(PassengerValidationUtil.canEditIntl() ? View.VISIBLE : View.GONE);
        this.expireDateView = (TextView) findViewById(R.id.flight_passenger_info_pasport_date_view);
        this.correctNameTipView = findViewById(R.id.ll_flight_correct_name_tip);
        this.correctNameCloseButton = findViewById(R.id.ll_flight_correct_name_close);
        this.correctNameTipText = (TextView) findViewById(R.id.ll_flight_correct_name_text);
        this.selfTagView = (TextView) findViewById(R.id.flight_passenger_info_self_tag_view);
        this.forcePhoneView = (TextView) findViewById(R.id.flight_passenger_phone_tip_text_view);
    }

    /**
     * Name, first, info and third texts are always written, even when null or empty, while the tag
     * and extra views are hidden when their text is empty. The tag gets its background, text style
     * and 2dp padding each time it is shown.
     */
    public void setInfoContent(String name, String tag, String firstInfo, String info, String extraInfo, String thirdInfo) {
        this.nameView.setText(name);
        if (!StringUtil.emptyOrNull(tag)) {
            int pixelFromDip = DeviceInfoUtil.getPixelFromDip(2.0f);
            this.tagView.setVisibility(View.VISIBLE);
            this.tagView.setBackgroundResource(1593966757);
            this.tagView.setTextAppearance(CtripBaseApplication.getInstance(), 2131428175);
            this.tagView.setPadding(pixelFromDip, pixelFromDip, pixelFromDip, pixelFromDip);
            this.tagView.setText(tag);
        } else {
            this.tagView.setVisibility(View.GONE);
        }
        this.firstInfoView.setText(firstInfo);
        this.infoView.setText(info);
        this.thirdInfoView.setText(thirdInfo);
        if (StringUtil.isNotEmpty(extraInfo)) {
            this.extraInfoView.setVisibility(View.VISIBLE);
            this.extraInfoView.setText(extraInfo);
            return;
        }
        this.extraInfoView.setVisibility(View.GONE);
    }

    /**
     * Same as setInfoContent, plus the expiry date, which is hidden when empty or null.
     */
    public void setInfoContentWithExpireDate(String name, String tag, String firstInfo, String info, String extraInfo, String thirdInfo, String expireDate) {
        setInfoContent(name, tag, firstInfo, info, extraInfo, thirdInfo);
        if (!StringUtil.emptyOrNull(expireDate)) {
            this.expireDateView.setText(expireDate);
            this.expireDateView.setVisibility(View.VISIBLE);
            return;
        }
        this.expireDateView.setVisibility(View.GONE);
    }

    /**
     * Stores both flags so closing the correct-name tip can re-apply them. The phone tip appears
     * only when required and the correct-name tip is not visible, so call this after
     * renderCorrectNameContainer. inOrder picks the in-order text, style and icon; otherwise the
     * other text with a background is used.
     */
    public void setForcePassengerPhoneText(boolean required, boolean inOrder) {
        // Hides the tip first, so a false required flag or a visible correct-name tip leaves it
        // hidden. The flags are stored before that check so a later close can re-apply them.
        this.forcePhoneView.setVisibility(View.GONE);
        this.forcePhoneRequired = required;
        this.forcePhoneInOrder = inOrder;
        if (required && this.correctNameTipView.getVisibility() != View.VISIBLE) {
            this.forcePhoneView.setVisibility(View.VISIBLE);
            if (inOrder) {
                this.forcePhoneView.setText(PassengerParam.forcePhoneInOrderPage);
                this.forcePhoneView.setBackgroundResource(0);
                this.forcePhoneView.setTextAppearance(CtripBaseApplication.getInstance(), 1510604840);
                this.forcePhoneView.setCompoundDrawablesWithIntrinsicBounds(1560412196, 0, 0, 0);
                return;
            }
            this.forcePhoneView.setText(PassengerParam.nonForcePhoneInOrderPage);
            this.forcePhoneView.setBackgroundResource(1593966865);
            this.forcePhoneView.setTextAppearance(CtripBaseApplication.getInstance(), 1510604993);
            this.forcePhoneView.setCompoundDrawablesWithIntrinsicBounds(1560412198, 0, 0, 0);
        }
    }

    /**
     * The tip starts hidden and is shown only when the session uses flight passengers, the cache
     * bean is non-null, and this inforID has not been dismissed. The name tip is preferred:
     * "[before]" becomes nameBeforeCorrect and "[after]" becomes nameEN, so "Changed [before] to
     * [after]" with OLD and NEW reads "Changed OLD to NEW".
     */
    public void renderCorrectNameContainer(final IntFlightOrderCacheBean intFlightOrderCacheBean, final CtripPassengerModel ctripPassengerModel) {
        this.correctNameTipView.setVisibility(View.GONE);
        if (FlightPassengerSession.getInstance().isUseFlightPassenger() && intFlightOrderCacheBean != null && !intFlightOrderCacheBean.alreadyCheckCorrectNamePassengers.contains(ctripPassengerModel.inforID)) {
            if (!StringUtil.emptyOrNull(ctripPassengerModel.passengerExtendModel.nameBeforeCorrect) && !StringUtil.emptyOrNull(ctripPassengerModel.passengerExtendModel.correctNameTipString)) {
                this.correctNameTipView.setVisibility(View.VISIBLE);
                correctNameTipText.setText(ctripPassengerModel.passengerExtendModel.correctNameTipString.replace("[before]", ctripPassengerModel.passengerExtendModel.nameBeforeCorrect).replace("[after]", ctripPassengerModel.nameEN));
                // Closing logs the click and records the inforID so later renders skip this
                // passenger. It then hides the tip and re-applies the phone flags, which may now
                // show the phone tip.
                this.correctNameCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripActionLogUtil.logCode("c_close_correct");
                        if (intFlightOrderCacheBean != null) {
                            intFlightOrderCacheBean.alreadyCheckCorrectNamePassengers.add(ctripPassengerModel.inforID);
                        }
                        FlightPassengerItemView.this.correctNameTipView.setVisibility(View.GONE);
                        FlightPassengerItemView.this.setForcePassengerPhoneText(FlightPassengerItemView.this.forcePhoneRequired, FlightPassengerItemView.this.forcePhoneInOrder);
                    }
                });
            } else if (!StringUtil.emptyOrNull(ctripPassengerModel.passengerExtendModel.correctOtherInfoTipString) && !StringUtil.emptyOrNull(ctripPassengerModel.passengerExtendModel.nameBeforeCorrect)) {
                // This fallback needs both the other-info tip string and nameBeforeCorrect; only
                // "[beforecorrect]" is replaced.
                this.correctNameTipView.setVisibility(View.VISIBLE);
                correctNameTipText.setText(ctripPassengerModel.passengerExtendModel.correctOtherInfoTipString.replace("[beforecorrect]", ctripPassengerModel.passengerExtendModel.nameBeforeCorrect));
                this.correctNameCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripActionLogUtil.logCode("c_close_correct");
                        if (intFlightOrderCacheBean != null) {
                            intFlightOrderCacheBean.alreadyCheckCorrectNamePassengers.add(ctripPassengerModel.inforID);
                        }
                        FlightPassengerItemView.this.correctNameTipView.setVisibility(View.GONE);
                        FlightPassengerItemView.this.setForcePassengerPhoneText(FlightPassengerItemView.this.forcePhoneRequired, FlightPassengerItemView.this.forcePhoneInOrder);
                    }
                });
            }
        }
    }

    /**
     * Only the first card is shown, and both views are hidden when its number is empty. The list
     * must hold at least one element, because get(0) is read directly; the views are looked up on
     * every call.
     */
    public void setAirlineCardContent(ArrayList<CtripFFPModel> arrayList) {
        TextView textView = (TextView) findViewById(R.id.flight_passenger_info_airline_card_view);
        EllipsizingTextView ellipsizingTextView = (EllipsizingTextView) findViewById(R.id.flight_passenger_airline_number_view);
        if (arrayList.get(0) != null && !StringUtil.emptyOrNull(arrayList.get(0).cardNumber)) {
            textView.setVisibility(View.VISIBLE);
            ellipsizingTextView.setVisibility(View.VISIBLE);
            textView.setText(arrayList.get(0).cardName);
            ellipsizingTextView.setText(arrayList.get(0).cardNumber);
            return;
        }
        textView.setVisibility(View.GONE);
        ellipsizingTextView.setVisibility(View.GONE);
    }

    /**
     * Shown only for a passenger that FlightPersonSelfConfirmUtil.isSelf accepts; if the layout
     * has no self-tag view, nothing happens.
     */
    public void setSelfTag(CtripPassengerModel ctripPassengerModel) {
        if (this.selfTagView != null) {
            if (!FlightPersonSelfConfirmUtil.isSelf(ctripPassengerModel)) {
                this.selfTagView.setVisibility(View.GONE);
                return;
            }
            int pixelFromDip = DeviceInfoUtil.getPixelFromDip(2.0f);
            this.selfTagView.setVisibility(View.VISIBLE);
            this.selfTagView.setBackgroundResource(1593966757);
            this.selfTagView.setPadding(pixelFromDip, pixelFromDip, pixelFromDip, pixelFromDip);
            this.selfTagView.setTextAppearance(CtripBaseApplication.getInstance(), 2131428175);
            this.selfTagView.setText(FlightPersonSelfConfirmUtil.getSelfTagTextString(1));
        }
    }

    public View getDelBtnView() {
        return this.delBtn;
    }

    /**
     * The right and bottom directions each pick their own drawable, and any other direction
     * applies null with the same padding. Passing false clears all compound drawables; without
     * mInfoText nothing happens.
     */
    public void setHasArrow(boolean hasArrow) {
        Drawable drawable = null;
        if (this.mInfoText != null) {
            if (hasArrow) {
                if (this.nArrowDirection != ARROW_DIRECTION_RIGHT) {
                    if (this.nArrowDirection == ARROW_DIRECTION_BOTTOM) {
                        drawable = getResources().getDrawable(2130838374);
                    }
                } else {
                    drawable = getResources().getDrawable(2130838358);
                }
                this.mInfoText.setCompoundDrawable(drawable, 2, 0, 0);
                this.mInfoText.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2.0f));
                return;
            }
            this.mInfoText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Acts only when the direction changes, and then always turns the arrow on.
     */
    public void setArrowType(int arrowDirection) {
        if (this.nArrowDirection != arrowDirection) {
            this.nArrowDirection = arrowDirection;
            setHasArrow(true);
        }
    }

    public void setTransparentBg() {
        if (this.passengerLayout != null) {
            this.passengerLayout.setBackgroundResource(2130838806);
        }
    }

    /**
     * Keeps the name on one line and cuts it with an ellipsis at the end.
     */
    public void setNameSingleLine() {
        if (this.nameView != null) {
            this.nameView.setSingleLine(true);
            this.nameView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public RelativeLayout getPassengerLayout() {
        return this.passengerLayout;
    }
}
