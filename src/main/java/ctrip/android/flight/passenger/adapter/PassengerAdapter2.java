/*
 * Binds a list of CtripPassengerModel entries to reusable passenger rows. Each row shows the name,
 * ID card, gender and an infant or child tag, and rows with incomplete data are flagged. Callers
 * set data with setPassengers and setSelectedPassengers, which refresh the list, and set display
 * options with configure, which takes effect on the next bind. getView inflates or reuses a row
 * through ViewHolder and writes the card text. It then runs validatePassport or validateIdCard
 * and, only if that passes, validateMobile; all three blank the card text on failure, either
 * directly or through showIncomplete.
 */
package ctrip.android.flight.passenger.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class PassengerAdapter2 extends BaseAdapter {
    /**
     * Caches the row's child views, found once at inflation and stored as the row's tag, so reused
     * rows skip the lookups.
     */
    class ViewHolder {
        public ImageView icon;
        ImageView checkBox;
        View actionView, rowView, divider;
        RelativeLayout extraLayout;
        TextView nameView, cardNameView, cardNumberView, errorView, genderView, ageTagView;
        View footerView;
    }

    /**
     * Backing list read by getCount, getPassenger and getView; setPassengers stores the caller's
     * list itself, so changes made to it show only after a refresh.
     */
    public ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
    /**
     * Chooses the name getView shows; any value other than 1, 2 or 3 leaves the name text
     * untouched, so a reused row keeps the previous passenger's name.
     */
    private int displayMode = 1;
    /**
     * Read only by updateSelected, which matches entries by inforID.
     */
    private ArrayList<CtripPassengerModel> selectedPassengers = new ArrayList<>();
    /**
     * When true, rows use validatePassport and, in display mode 3, bindStyledName; when false they
     * use validateIdCard and bindName.
     */
    private boolean passportMode = false;
    private boolean actionsVisible = true;
    /**
     * Passed to FlightPersonUtil to decide infant, child and adult status.
     */
    private String flightType;
    /**
     * Shared by every row's action view and row view; the tapped passenger is recovered from the
     * clicked view's tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Turns on validateMobile's phone check for adult passengers.
     */
    private boolean checkMobile = false;

    @Override
    public Object getItem(int position) {
        return getPassenger(position);
    }

    /**
     * Expects a non-null list, since getCount calls size() on it.
     */
    public void setPassengers(ArrayList<CtripPassengerModel> passengers) {
        this.passengers = passengers;
        notifyDataSetChanged();
    }

    public void setSelectedPassengers(ArrayList<CtripPassengerModel> selectedPassengers) {
        this.selectedPassengers = selectedPassengers;
        notifyDataSetChanged();
    }

    /**
     * @param displayMode 1 nameCn, 2 nameEn, 3 nameCn nameEn
     */
    public void configure(int displayMode, boolean passportMode, String flightType, View.OnClickListener itemClickListener, boolean actionsVisible, boolean checkMobile) {
        // Only stores the options and does not refresh, so rows already on screen change when
        // notifyDataSetChanged next runs, for example through setPassengers.
        this.displayMode = displayMode;
        this.passportMode = passportMode;
        this.flightType = flightType;
        this.itemClickListener = itemClickListener;
        this.actionsVisible = actionsVisible;
        this.checkMobile = checkMobile;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    public CtripPassengerModel getPassenger(int position) {
        return passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the passenger.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CtripPassengerModel passengerModel = passengers.get(position);
        ViewHolder viewHolder;
        // A new row is inflated with the application context and its children looked up once; a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.flight_passengers_item8_layout, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.flight_passenger_name8);
            viewHolder.cardNameView = (TextView) convertView.findViewById(R.id.flight_passenger_id8);
            viewHolder.cardNumberView = (TextView) convertView.findViewById(R.id.flight_passenger_id_card_no8);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.flight_passenger_select_icon8);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.flight_passenger_info_count);
            viewHolder.actionView = convertView.findViewById(R.id.flight_passenger_action8);
            viewHolder.extraLayout = (RelativeLayout) convertView.findViewById(R.id.flightInlandSelectp7ExtraLayout2);
            viewHolder.rowView = convertView.findViewById(R.id.flight_passengers_item8_layout);
            viewHolder.errorView = (TextView) convertView.findViewById(R.id.flight_passenger_error_tip8);
            // The checkbox background is set only at inflation; later binds change only its
            // selected state in updateSelected.
            viewHolder.checkBox.setBackgroundResource(R.drawable.selector_checkbox);
            viewHolder.divider = convertView.findViewById(R.id.border_passenger_list_bottom8);
            viewHolder.genderView = (TextView) convertView.findViewById(R.id.flight_passeng_sex8);
            viewHolder.ageTagView = (TextView) convertView.findViewById(R.id.flight_passenger_name_type8);
            viewHolder.footerView = convertView.findViewById(R.id.flight_passengers_item_container8);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because a reused row may carry another passenger's state.
        viewHolder.extraLayout.setVisibility(View.GONE);
        // 1 shows nameCN, 2 shows nameEN, and 3 defers to bindStyledName or bindName, which look
        // the name views up again from rowView.
        switch (displayMode) {
            case 1:
                viewHolder.nameView.setText(passengerModel.nameCN);
                break;
            case 2:
                viewHolder.nameView.setText(passengerModel.nameEN);
                break;
            case 3:
                if (passportMode) {
                    bindStyledName(viewHolder.rowView, passengerModel);
                } else {
                    bindName(viewHolder.rowView, passengerModel);
                }
                break;
        }

        // Text styles are applied again on every bind, before any text is written.
        viewHolder.cardNameView.setTextAppearance(CtripBaseApplication.getInstance(), R.style.CPassengerStyle4_12Text_c_8f8f8f_2);
        viewHolder.cardNumberView.setTextAppearance(CtripBaseApplication.getInstance(), R.style.CPassengerStyle_14Text_c_77b4be);
        viewHolder.nameView.setTextAppearance(CtripBaseApplication.getInstance(), R.style.CPassengerStyle16Text_c_2d);

        // Visibility is restored here because showIncomplete only blanks the card text and never
        // hides these views, so a reused row could otherwise stay hidden.
        viewHolder.cardNameView.setVisibility(View.VISIBLE);
        viewHolder.cardNumberView.setVisibility(View.VISIBLE);
        // Card text is bound only when operateType is not 2; with 2 the row shows no card. The
        // validators below may blank it again when the row is incomplete.
        if (passengerModel.idCardChildModel.operateType != 2) {
            viewHolder.cardNameView.setText(passengerModel.idCardChildModel.idCardName);
            viewHolder.cardNumberView.setText(passengerModel.idCardChildModel.iDCardNo);
        } else {
            viewHolder.cardNameView.setText("");
            viewHolder.cardNumberView.setText("");
        }

        // Tags carry the model so the shared itemClickListener can tell which passenger was
        // tapped.
        viewHolder.actionView.setTag(passengerModel);
        viewHolder.rowView.setTag(passengerModel);
        if (itemClickListener != null) {
            viewHolder.actionView.setOnClickListener(itemClickListener);
            viewHolder.rowView.setOnClickListener(itemClickListener);
        }
        // The row's view id is set to its list position.
        convertView.setId(position);

        // Only the last row hides its divider: with three rows, positions 0 and 1 show it and
        // position 2 hides it.
        if (position != passengers.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // Validation runs after the card text is bound because a failing check blanks that text
        // again.
        boolean nameValid = true;
        if (passportMode) {
            nameValid = validatePassport(passengerModel, viewHolder);
        } else {
            nameValid = validateIdCard(passengerModel, viewHolder);
        }


        // Same as !nameValid || !validateMobile(...): the mobile check runs only when the name
        // check passed, so at most one validator writes the error tip. On failure the model's
        // errorBizVerf is set to the incomplete-info text. On success the tip is hidden and the
        // checkbox and action view are shown.
        if (!nameValid ? true : !validateMobile(passengerModel, viewHolder)) {
            passengerModel.passengerExtendModel.errorBizVerf = "信息不全，点击补充";
        } else {
            viewHolder.errorView.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.actionView.setVisibility(View.VISIBLE);
        }
        viewHolder.footerView.setVisibility(View.VISIBLE);

        // 儿童年龄标记
        bindAgeTag(passengerModel, viewHolder);
        // Selection is bound after validation and does not depend on its result.
        updateSelected(passengerModel, viewHolder);
        convertView.setBackgroundResource(R.drawable.flight_person_list_bg);
        // Runs last so it overrides the action and footer visibility set above.
        if (!actionsVisible) {
            viewHolder.actionView.setVisibility(View.GONE);
            viewHolder.footerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * With an empty nameCN it shows nameEN and the division view. If only nameEN is empty it shows
     * nameCN. With both present it joins them as nameCN, three spaces, nameEN, so "X" and "Y" give
     * "X   Y".
     */
    private void bindName(View view, CtripPassengerModel passengerModel) {
        final TextView nameView = (TextView) view.findViewById(R.id.flight_passenger_name8);
        final View divisionView = view.findViewById(R.id.flight_passenger_name_division8);
        if (StringUtil.emptyOrNull(passengerModel.nameCN)) {
            divisionView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(passengerModel.nameEN);
        } else if (StringUtil.emptyOrNull(passengerModel.nameEN)) {
            divisionView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(passengerModel.nameCN);
        } else {
            divisionView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(passengerModel.nameCN + "   " + passengerModel.nameEN);
        }

    }

    /**
     * Same three cases as bindName, but when both names are present the English name comes first
     * and the division view stays visible. Both parts get a 13dp size span, the English name in
     * #333333 and the Chinese in #888888, joined by three spaces.
     */
    private void bindStyledName(View view, CtripPassengerModel passengerModel) {
        final TextView nameView = (TextView) view.findViewById(R.id.flight_passenger_name8);
        final View divisionView = view.findViewById(R.id.flight_passenger_name_division8);
        if (StringUtil.emptyOrNull(passengerModel.nameCN)) {
            divisionView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(passengerModel.nameEN);
        } else if (StringUtil.emptyOrNull(passengerModel.nameEN)) {
            divisionView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(passengerModel.nameCN);
        } else {
            divisionView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            SpannableStringBuilder enNameText = new SpannableStringBuilder(passengerModel.nameEN),
                    gapText = new SpannableStringBuilder("   "),
                    cnNameText = new SpannableStringBuilder(passengerModel.nameCN);
            enNameText.setSpan(new AbsoluteSizeSpan(13, true), 0, enNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            enNameText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, enNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cnNameText.setSpan(new AbsoluteSizeSpan(13, true), 0, cnNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cnNameText.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, cnNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(enNameText.append(gapText).append(cnNameText));
        }

    }

    /**
     * Scans selectedPassengers in order, stopping at the first entry whose inforID equals this
     * passenger's, and mirrors the result in the checkbox's selected state; an empty list leaves
     * every row unselected.
     */
    private void updateSelected(CtripPassengerModel passengerModel, ViewHolder holder) {
        boolean selected = false;
        for (CtripPassengerModel model : selectedPassengers) {
            if (model.inforID == passengerModel.inforID) {
                selected = true;
                break;
            }
        }

        if (selected) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
    }

    //儿童信息标签
    private void bindAgeTag(CtripPassengerModel passengerModel, ViewHolder holder) {
        // Hides the tag first so a reused row drops an old label; the infant check comes before
        // the child check, so a passenger matching both is tagged as infant.
        holder.ageTagView.setVisibility(View.GONE);
        if (FlightPersonUtil.isBabyPerson(passengerModel, flightType)) {
            holder.ageTagView.setVisibility(View.VISIBLE);
            holder.ageTagView.setText("婴儿");
        } else if (FlightPersonUtil.isChildPerson(passengerModel, flightType)) {
            holder.ageTagView.setVisibility(View.VISIBLE);
            holder.ageTagView.setText("儿童");
        }
    }

    /**
     * Returns false with the English-name tip when firstName or lastName is empty. Otherwise the
     * row is complete only when card name, card number, birthday and nationality are present,
     * gender is not 2 and birthday does not start with '0'. Emptiness is tested before charAt(0),
     * so an empty birthday never reaches it. A complete row shows gender 0 as female and 1 as
     * male.
     */
    private boolean validatePassport(CtripPassengerModel passengerModel, ViewHolder holder) {
        boolean ret = true;
        if (StringUtil.emptyOrNull(passengerModel.firstName) || StringUtil.emptyOrNull(passengerModel.lastName)) {
            ret = false;
            holder.errorView.setVisibility(View.VISIBLE);
            holder.cardNameView.setText("");
            holder.cardNumberView.setText("");
            holder.errorView.setText("请补充英文姓名");
            holder.genderView.setVisibility(View.GONE);
        } else if (!StringUtil.emptyOrNull(passengerModel.idCardChildModel.idCardName) &&
                !StringUtil.emptyOrNull(passengerModel.idCardChildModel.iDCardNo) &&
                !StringUtil.emptyOrNull(passengerModel.birthday) &&
                !StringUtil.emptyOrNull(passengerModel.nationality) &&
                passengerModel.gender != 2 &&
                passengerModel.birthday.charAt(0) != '0') {
            if (passengerModel.gender == 0) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setText("女");
            } else if (passengerModel.gender == 1) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setText("男");
            } else {
                holder.genderView.setVisibility(View.GONE);
            }
        } else {
            ret = false;
            holder.errorView.setVisibility(View.VISIBLE);
            holder.cardNameView.setText("");
            holder.cardNumberView.setText("");
            holder.errorView.setText("信息不全");
            holder.genderView.setVisibility(View.GONE);
        }
        return ret;
    }

    /**
     * Card type 1 needs only card name and number; every other type also needs a birthday that is
     * present and does not start with '0'. Either failure goes through showIncomplete.
     */
    private boolean validateIdCard(CtripPassengerModel passengerModel, ViewHolder holder) {
        boolean ret = true;
        if (passengerModel.idCardChildModel.iDCardType == 1) {
            //身份证不校验生日
            if (StringUtil.emptyOrNull(passengerModel.idCardChildModel.idCardName) ||
                    StringUtil.emptyOrNull(passengerModel.idCardChildModel.iDCardNo)) {
                ret = false;
                showIncomplete(holder);
            }

        } else {
            if (StringUtil.emptyOrNull(passengerModel.idCardChildModel.idCardName) ||
                    StringUtil.emptyOrNull(passengerModel.idCardChildModel.iDCardNo) ||
                    StringUtil.emptyOrNull(passengerModel.birthday) ||
                    passengerModel.birthday.charAt(0) == '0') {
                ret = false;
                showIncomplete(holder);
            }
        }
        return ret;
    }

    /**
     * Passes unless checkMobile is on and a passenger judged adult for flightType has a number
     * that isInlandMobileNumValid rejects; children and infants are never checked.
     */
    private boolean validateMobile(CtripPassengerModel passengerModel, ViewHolder holder) {
        boolean ret = true;
        if (checkMobile) {
            if (FlightPersonUtil.isAdultPerson(passengerModel, flightType) && !FlightPersonUtil.isInlandMobileNumValid(passengerModel.mobilephone)) {
                ret = false;
                showIncomplete(holder);
            }
        }

        return ret;
    }

    /**
     * Shared failure display: shows the incomplete-info tip, blanks the card name and number bound
     * in getView and hides the gender view.
     */
    private void showIncomplete(ViewHolder holder) {
        holder.errorView.setVisibility(View.VISIBLE);
        holder.cardNameView.setText("");
        holder.cardNumberView.setText("");
        holder.errorView.setText("信息不全");
        holder.genderView.setVisibility(View.GONE);
    }

}
