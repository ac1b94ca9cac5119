/*
 * Builds the passenger rows of an international order page. renderPassengerList clears a
 * LinearLayout and adds one FlightPassengerItemView per passenger, with separator lines between
 * rows. Each row's list index is stored as the tag of the row and of its delete button, and the
 * click listeners read it back to report that position to the OperationCallback. bindPassengerInfo
 * fills each row from the passenger and the order cache. It then hands off to bindPassengerPrompt,
 * which shows either a data-allow prompt or a ticket-type prompt; the ticket-type prompt goes
 * through bindResearchPrompt as a research entry or a plain message, depending on a session
 * switch.
 */
package ctrip.android.flight.passenger.common.bus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.constants.FlightActionCodeConstant;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerItemViewInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.passenger.view.FlightPassengerItemView;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class PassengerListRenderer {
    /**
     * params are positional: 0 order fragment, 1 parent layout, 2 add-passenger view, 3 order
     * cache, 4 passenger list, 5 callback. All six casts run before the null checks, so fewer
     * entries or wrong types throw instead of returning.
     */
    public void renderPassengerList(Context context, Object... params) {
        FlightIntlOrderFragment fragment = (FlightIntlOrderFragment) params[0];
        LinearLayout parent = (LinearLayout) params[1];
        View addPsnView = (View) params[2];
        IntFlightOrderCacheBean orderModel = (IntFlightOrderCacheBean) params[3];
        ArrayList<CtripPassengerModel> passengerModels = (ArrayList<CtripPassengerModel>) params[4];
        FlightPassengerItemViewInterface.OperationCallback callback = (FlightPassengerItemViewInterface.OperationCallback) params[5];
        // With no context or parent layout, nothing on screen is changed.
        if (context == null || parent == null) {
            return;
        }
        // An empty or null list clears the container and hides it, rather than leaving old rows
        // visible.
        if (passengerModels == null || passengerModels.size() == 0) {
            parent.removeAllViews();
            parent.setVisibility(View.GONE);
            return;
        }
        // Rows are always rebuilt from scratch, so a re-render never keeps rows from an earlier
        // list.
        parent.removeAllViews();
        parent.setVisibility(View.VISIBLE);
        int nSize = passengerModels.size();
        for (int i = 0; i < nSize; i++) {
            FlightPassengerItemView itemView = new FlightPassengerItemView(context);
            // The tag is the passenger's index in passengerModels; the delete and edit listeners
            // report this index, so it matches list order as of this render.
            itemView.setTag(i);
            bindPassengerInfo(context, orderModel, itemView, passengerModels.get(i), callback);
            View delView = itemView.getDelBtnView();
            if (delView != null) {
                delView.setTag(i);
                delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delete_passenger);
                        if (view.getTag() instanceof Integer) {
                            int position = (Integer) view.getTag();
                            if (callback != null) {
                                callback.onDeletePassenger(position);
                            }
                        }
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlightActionLogUtil.logCode(FlightActionCodeConstant.c_edit_passenger);
                    // When editing is not allowed, the click is still logged but the edit callback
                    // is not invoked.
                    if (PassengerValidationUtil.canEditIntl()) {

                        // Marks the order fragment as operated on, once, before the edit callback
                        // runs.
                        if (null != fragment && !fragment.isOrderOperate()) {
                            fragment.setOrderOperate(true);
                        }

                        if (view.getTag() instanceof Integer) {
                            int position = (Integer) view.getTag();
                            if (callback != null) {
                                callback.onEditPassenger(position);
                            }
                        }
                    }
                }
            });
            // Only while the add-passenger view is visible does the first row get 17dp left, right
            // and bottom padding and 9dp top padding.
            if (addPsnView != null && addPsnView.getVisibility() == View.VISIBLE) {
                if (i == 0) {
                    RelativeLayout layout = itemView.getPassengerLayout();
                    if (layout != null) {
                        layout.setPadding(DeviceInfoUtil.getPixelFromDip(17), DeviceInfoUtil.getPixelFromDip(9), DeviceInfoUtil.getPixelFromDip(17), DeviceInfoUtil.getPixelFromDip(17));
                    }
                }
            }
            parent.addView(itemView);
            //addPsnLine
            if (i < nSize - 1) {
                View lineView = new View(context);
                // The separator is full width and 1 pixel tall (the height is not in dp), indented
                // 53dp from the left.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams.setMargins(DeviceInfoUtil.getPixelFromDip(53), 0, 0, 0);
                lineView.setBackgroundColor(context.getResources().getColor(1510408220));
                lineView.setLayoutParams(lineParams);
                parent.addView(lineView);
            }
        }
    }

    /**
     * Fills one row's texts, airline cards, prompt and phone warning from the passenger and the
     * order cache; with a null order the row is left unbound.
     */
    private void bindPassengerInfo(Context context, IntFlightOrderCacheBean orderModel, FlightPassengerItemView itemView, CtripPassengerModel psModel, FlightPassengerItemViewInterface.OperationCallback callback) {

        if (orderModel == null)
            return;

        String sName = "";
        String cardName = "";
        String zjNo = "";
        String sRemark = "";
        String multipleCardStr = "";
        String validTime = "";
        String sSex = "";
        // The single passenger is wrapped in a one-element array so the multi-card check considers
        // only this passenger against the order's supported card list.
        boolean isMulCard = FlightIntlMulCardUtil.isMulCard4Passenger(orderModel.policyInfoViewModel.supportCardIDList, new CtripPassengerModel[]{psModel});
        if (psModel != null) {
            sName = psModel.nameEN;
            if (isMulCard) {
                // For multi-card passengers whose cards include an ID card, the Chinese name is
                // appended after a space. For example "ZHANG/SAN" becomes "ZHANG/SAN 张三", and the
                // whole string is upper-cased when shown.
                sName += (FlightIntlMulCardUtil.isMultipleCardContainIDCard(psModel.passengerExtendModel.multipleCardListMap) && StringUtil.isNotEmpty(psModel.nameCN) ? " " + psModel.nameCN : "");
            }
            // The infant check runs before the child check, both against the last segment's
            // departure date; adults get an empty remark.
            sRemark = FlightPersonUtil.isBabyPerson(psModel, orderModel.lastSegmentDepartDate) ? "婴儿":FlightPersonUtil.isChildPerson(psModel, orderModel.lastSegmentDepartDate) ? "儿童" : "";
            IDCardChildModel idCard = psModel.idCardChildModel;
            if (idCard != null) {
                cardName = idCard.idCardName;
                zjNo = idCard.iDCardNo;
                // The fixed prefix makes validTime non-empty whenever an ID card exists, so the
                // expiry-date variant below is chosen for every passenger with an ID card.
                validTime = "有效期 " + FlightCommonUtil.getDateYYYY_MM_DD(idCard.iDCardTimelimit);
            }
        }
        // gender is used as an index into a string-array resource; a value at or beyond the array
        // length leaves sSex empty.
        String[] sexs = CtripBaseApplication.getInstance().getResources().getStringArray(1510342681);
        if (psModel.gender < sexs.length) {
            sSex = sexs[psModel.gender];
        }

        if (isMulCard) {
            multipleCardStr = FlightIntlMulCardUtil.getMultipleOtherCardInforStr(psModel);
        }
        if (itemView != null) {
            // validTime stays empty only when there is no passenger or no ID card.
            if (StringUtil.emptyOrNull(validTime)) {
                itemView.setInfoContent(sName.toUpperCase(), sRemark, cardName, zjNo, multipleCardStr, sSex);
            } else {
                itemView.setInfoContentWithExpireDate(sName.toUpperCase(), sRemark, cardName, zjNo, multipleCardStr, sSex, validTime);
            }
            itemView.renderCorrectNameContainer(orderModel, psModel);
            itemView.setSelfTag(psModel);
        }

        // Airline cards are shown only when the order offers cards and this passenger has selected
        // at least one.
        if (orderModel.airlinePassengerCardList != null && !orderModel.airlinePassengerCardList.isEmpty() && psModel.passengerExtendModel.didSelectedAirlineCardList != null && !psModel.passengerExtendModel.didSelectedAirlineCardList.isEmpty()) {
            itemView.setAirlineCardContent(psModel.passengerExtendModel.didSelectedAirlineCardList);
        }

        bindPassengerPrompt(context, orderModel, itemView, psModel, callback);
        // The first flag is true for an adult with no phone number; the second passes on whether
        // the order requires a passenger phone.
        itemView.setForcePassengerPhoneText(FlightPersonUtil.isAdultPerson(psModel, orderModel.lastSegmentDepartDate) && StringUtil.emptyOrNull(CountryCodeViewProxy.getPassengerPhoneNum(psModel)), orderModel.forceWithPassengerPhone);
    }

    /**
     * Fills the row's secondary info text. A non-empty data-allow prompt takes precedence;
     * otherwise the ticket-type prompt is handled by bindResearchPrompt.
     */
    private void bindPassengerPrompt(Context context, IntFlightOrderCacheBean orderModel, FlightPassengerItemView itemView, CtripPassengerModel psModel, FlightPassengerItemViewInterface.OperationCallback callback) {

        if (orderModel == null)
            return;
        TextView priceInfo = (TextView) itemView.findViewById(R.id.passenger_info2);
        String dataAllowStr = orderModel.getPassengerPromptByDataAllow(psModel);
        if (!StringUtil.emptyOrNull(dataAllowStr)) {
            // The data-allow prompt gets its own text style and a leading icon, with bounds set to
            // the drawable's minimum size so it appears next to the text.
            priceInfo.setTextAppearance(context, 1510604840);
            Drawable drawable = context.getResources().getDrawable(1560412196);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            priceInfo.setCompoundDrawables(drawable, null, null, null);
            priceInfo.setVisibility(View.VISIBLE);
            priceInfo.setText(dataAllowStr);
        } else {
            // The returned array is read as message at index 0 and button text at index 1, so it
            // needs at least two entries.
            String[] mTicketTypePrompt = orderModel.getPassengerPromptByTicketType(psModel);
            bindResearchPrompt(itemView, priceInfo, mTicketTypePrompt[0], mTicketTypePrompt[1], callback);
        }
    }

    /**
     * Shows the ticket-type prompt either inside the research layout, with an optional button, or
     * as plain text in promptView, never both.
     */
    private void bindResearchPrompt(View parent, TextView promptView, String promptMsg, String promptBtnText, FlightPassengerItemViewInterface.OperationCallback callback) {
        LinearLayout researchLayout = (LinearLayout) parent.findViewById(R.id.passenger_research_prompt_ll);
        TextView promptMsgView = (TextView) parent.findViewById(R.id.passenger_info_research_tv);
        TextView promptBtnView = (TextView) parent.findViewById(R.id.passenger_info_research_btn);

        // With no message, both the plain prompt and the research layout are hidden.
        if (StringUtil.emptyOrNull(promptMsg)) {
            promptView.setVisibility(View.GONE);
            researchLayout.setVisibility(View.GONE);
        } else {
            // The button listener is attached whenever a message exists, whichever branch below
            // runs.
            promptBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClickResearchPromt();
                    }
                }
            });

            // With the research switch on, the message moves into the research layout, and the
            // plain prompt is hidden.
            if (FlightPassengerSession.getInstance().isPsgResearchSwitchOn()) {
                promptView.setVisibility(View.GONE);
                researchLayout.setVisibility(View.VISIBLE);
                promptMsgView.setText(promptMsg);
                // onShowResearchEntry fires, and the button is shown, only when there is button
                // text.
                if (StringUtil.isNotEmpty(promptBtnText)) {
                    if (callback != null) {
                        callback.onShowResearchEntry();
                    }
                    promptBtnView.setVisibility(View.VISIBLE);
                    promptBtnView.setText(promptBtnText);
                }
            } else {
                researchLayout.setVisibility(View.GONE);
                // In the plain branch the style and icon are resolved through the application's
                // base context, not the context passed to the renderer.
                promptView.setTextAppearance(CtripBaseApplication.getInstance().getBaseContext(), 1510605030);
                Drawable drawable = CtripBaseApplication.getInstance().getBaseContext().getResources().getDrawable(1593966684);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                promptView.setCompoundDrawables(drawable, null, null, null);
                promptView.setVisibility(View.VISIBLE);
                promptView.setText(promptMsg);
            }
        }
    }
}
