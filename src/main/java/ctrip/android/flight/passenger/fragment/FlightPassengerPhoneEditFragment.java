/*
 * Lets the user edit a passenger's mobile number and its country code, then writes the result back
 * to the passenger model. onCreate takes the passenger from the arguments. onCreateView binds the
 * views, and initViews wires one FlightPhoneViewModel shared by the CountryCodeViewProxy, the
 * number formatter and the text watcher. The view then plays the open animation, which focuses the
 * field. Confirm validates the number, stores it in the domestic or foreign fields of the
 * passenger, tells the OperationCallback and plays the close animation, which removes the
 * fragment. Cancel does the same without storing anything, and the contact button asks for
 * READ_CONTACTS before filling the number from a picked contact.
 */
package ctrip.android.flight.passenger.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.R;
import ctrip.android.flight.order.common.model.FlightPhoneViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerPhoneEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

public class FlightPassengerPhoneEditFragment extends CtripServiceFragment implements View.OnClickListener, FlightPassengerPhoneEditInterface {

    private View rootView;

    private LinearLayout animContainer;
    private TextView confirmButton, cancelButton, titleView;

    private View inputContainer, underlineView;
    private CtripEditableInfoBar phoneInfoBar;
    private ImageView contactButton;
    private TextView errorTipView;

    private FlightPhoneViewModel phoneViewModel;
    private CountryCodeViewProxy countryCodeProxy;

    private CtripPassengerModel passengerModel;

    /**
     * Makes sure the field is focused automatically only after the first open animation.
     */
    private boolean hasRequestedFocus = false;

    /**
     * Set through setPhoneEditCallback; it may stay null, so every call is guarded.
     */
    private OperationCallback operationCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle passengerBundle = getArguments();
        if (passengerBundle != null) {
            // Stays null without arguments. initViews still passes it to the CountryCodeViewProxy
            // helpers, and confirm checks it before writing.
            passengerModel = (CtripPassengerModel) passengerBundle.getSerializable("KEY_PASSENGER_MODEL_FOR_PHONE_EDIT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.flight_passenger_phone_fragment, null);

        animContainer = (LinearLayout) rootView.findViewById(R.id.flight_passenger_phone_anim_container);
        confirmButton = (TextView) rootView.findViewById(R.id.flight_passenger_phone_confirm);
        cancelButton = (TextView) rootView.findViewById(R.id.flight_passenger_phone_cancel);
        titleView = (TextView) rootView.findViewById(R.id.flight_passenger_phone_title);

        inputContainer = rootView.findViewById(R.id.flight_passenger_phone_input_view);
        phoneInfoBar = (CtripEditableInfoBar) inputContainer.findViewById(R.id.info_flight_passenger_contact_phone);
        contactButton = (ImageView) inputContainer.findViewById(R.id.phone_book_iv_flight_passenger_contact_phone);

        underlineView = rootView.findViewById(R.id.flight_passenger_phone_underline);
        errorTipView = (TextView) rootView.findViewById(R.id.flight_passenger_phone_error_tip);

        // Must run after every findViewById above, since it uses all of those views.
        initViews();

        bindClickListeners();

        popPhoneAnim(true);

        return rootView;
    }

    private void bindClickListeners() {
        // The root shares this onClick; no id branch matches it, so a tap outside the panel only
        // hides the keyboard.
        rootView.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews() {
        titleView.setText(getString(R.string.flight_passenger_phone_title));
        countryCodeProxy = CountryCodeViewProxy.instance(getActivity(), inputContainer, R.id.flight_passenger_iv_region, R.id.flight_passenger_region);

        // One view model is shared by the proxy, the formatter and the watcher, so the district
        // and number they read and write stay the same.
        phoneViewModel = new FlightPhoneViewModel();
        phoneViewModel.setDistrictNumber(CountryCodeViewProxy.getPassengerCountryCode(passengerModel));
        phoneViewModel.setPhoneNumber(CountryCodeViewProxy.getPassengerPhoneNum(passengerModel));
        // The length is 11 for a China code and 14 otherwise. It is set here from the initial code
        // only; onSwitchCode below changes the district and hint but not this length.
        phoneViewModel.setApproLength(CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber()) ? 11 : 14);

        countryCodeProxy.setPhoneViewModel(phoneViewModel);
        countryCodeProxy.setCountryCodeInfoByCode(CountryCodeViewProxy.getPassengerCountryCode(passengerModel));
        countryCodeProxy.setCountryCodeListener(new CountryCodeViewProxy.OnSwitchCountryCodeListener() {
            @Override
            public void onSwitchCode(String countryCode, String countryName) {
                phoneViewModel.setDistrictNumber(countryCode);
                updateEditorHint();
            }
        });
        phoneInfoBar.showTitleTextView(false);
        phoneInfoBar.setEditorText(phoneViewModel.getPhoneNumber());

        FlightPhoneUtil.setFormatControllerForPhoneNumber(phoneInfoBar.getmEditText(), phoneViewModel);
        phoneInfoBar.getmEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Done or Next hides the keyboard and consumes the action; any other action is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    result = true;
                }
                return result;
            }
        });
        phoneInfoBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });

        phoneInfoBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips all whitespace left by formatting, so "138 0000 0000" becomes
                // "13800000000". Text containing Han characters is passed through replaceAllSpec
                // with mode 3. Every edit then resets the error display through
                // updateConfirmState.
                if (editable != null) {
                    String phoneText = editable.toString();
                    phoneText = phoneText.replaceAll("\\s+", "");
                    if (FlightStringUtil.isContainHanZi(phoneText, 1)) {
                        phoneText = FlightStringUtil.replaceAllSpec(phoneText, 3);
                    }
                    if (phoneViewModel != null) {
                        phoneViewModel.setPhoneNumber(phoneText);
                    }
                    updateConfirmState();
                }
            }
        });

        phoneInfoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInfoBar.requestEditFocus();
            }
        });
        updateEditorHint();
        updateConfirmState();
    }

    private void updateEditorHint() {
        Activity activity = getActivity();
        // Skipped when detached, since the hint strings come from the activity.
        if (activity != null) {
            phoneInfoBar.setEditorHint(CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber()) ? activity.getString(R.string.intl_passesenger_input_phone_tip) : activity.getString(R.string.flight_passenger_fill_your_mobile_phone));
        }
    }

    private boolean validatePhone(){
        boolean result = false;
        // The second argument is true for any non-China code, which checks the number as a foreign
        // one. On failure the underline turns to the error colour and the tip shows until the next
        // edit calls updateConfirmState.
        if (FlightPersonUtil.isFlightMobileNumValid(phoneViewModel.getPhoneNumber(), !CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber()))){
            result = true;
        } else{
            underlineView.setBackgroundColor(Color.parseColor("#fc2125"));
            errorTipView.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Confirm is enabled only while the number is non-empty; any earlier validation error is
     * cleared here.
     */
    private void updateConfirmState() {
        confirmButton.setEnabled(StringUtil.isNotEmpty(phoneViewModel.getPhoneNumber()));
        underlineView.setBackgroundColor(Color.parseColor("#e4e4e4"));
        errorTipView.setVisibility(View.GONE);
    }

    /**
     * Uses request code 1. Granting it opens the contact picker, a rationale request asks again,
     * and denial or error does nothing.
     */
    public void callContactPermission() {

        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionsGranted(int callBackCode, int[] grandResults, String... permissions) {
                if (callBackCode == 1) {
                    pickContact();
                }
            }

            @Override
            public void onPermissionsDenied(int callBackCode, int[] grandResults, String... permissions) {
            }

            @Override
            public void onShowRequestPermissionRationale(int callBackCode, boolean isNeverRemindSelected, String... permissions) {
                PermissionsDispatcher.requestPermissionsByFragment(FlightPassengerPhoneEditFragment.this, 1, new String[]{Manifest.permission.READ_CONTACTS});
            }

            @Override
            public void onPermissionsError(int requstCode, int[] grantResults, String error, String... permission) {

            }

        };
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        PermissionsDispatcher.checkPermissionsByFragment(this, 1, listener, permissions);
    }

    private void pickContact() {
        CtripActivityResultManager.getInstance().getContactPhone(getActivity(), new CtripActivityResultManager.CtripGetContactPhoneListener(){
            @Override
            public void readContactPhone(String name, String mobilePhone, String countryCode) {
                String newPhoneStr = mobilePhone;
                if (mobilePhone != null) {
                    // The character class removes whitespace, '|' and '-', so "+86 138-0000-0000"
                    // becomes "13800000000". The contact's countryCode is not used; an empty
                    // string is passed instead.
                    newPhoneStr = mobilePhone.replace("+86", "").replaceAll("[\\s|-]", "");
                }
                fillPhone(newPhoneStr, "");
            }
        });
    }

    private void fillPhone(String phone, String countryCode){
        // A null number leaves the view, the model and the country code untouched.
        if (phone != null){
            if (countryCodeProxy != null){
                countryCodeProxy.setCountryCodeInfoByCode(countryCode);
            }
            phoneViewModel.setPhoneNumber(phone);
            phoneInfoBar.setEditorText(phone);
        }
    }

    @Override
    public void onClick(View view) {
        //点击的时候，需要收起软键盘
        hideKeyboard();
        if (view.getId() == R.id.flight_passenger_phone_confirm){
            if (validatePhone()){

                if (passengerModel != null) {
                    // hasModifyPhoneNumType is 0 when the proxy's current code is China and 1
                    // otherwise. The number goes into mobilephone and countryCode for China, or
                    // into the foreign fields for any other code.
                    passengerModel.passengerExtendModel.hasModifyPhoneNumType = CountryCodeViewProxy.isCountryCodeChina(countryCodeProxy.getCurCountryCode()) ? 0 : 1;
                    if (CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber())) {
                        passengerModel.mobilephone = phoneViewModel.getPhoneNumber();
                        passengerModel.countryCode = phoneViewModel.getDistrictNumber();
                    } else {
                        passengerModel.mobilePhoneForeign = phoneViewModel.getPhoneNumber();
                        passengerModel.overseasCountryCode = phoneViewModel.getDistrictNumber();
                    }
                }
                if (operationCallback != null) {
                    // The callback receives the same passenger instance that was just changed.
                    operationCallback.onPhoneEditOk(passengerModel);
                }
                // Dismissal happens at the end of the close animation, not here.
                popPhoneAnim(false);
            }
        } else if (view.getId() == R.id.flight_passenger_phone_cancel){
            FlightActionLogUtil.logCodeForCommonAction("c_mujf_register_cancel");
            if (operationCallback != null){
                operationCallback.onPhoneEditCancel();
            }
            popPhoneAnim(false);
        } else if (view.getId() == R.id.phone_book_iv_flight_passenger_contact_phone){
            callContactPermission();
        }
    }

    /**
     * Does nothing once detached. Fill-after keeps the panel at the animation's end state. The end
     * of the open animation clears that state and focuses the field once, which shows the keyboard
     * through the focus listener, while the end of the close animation removes the fragment.
     */
    public void popPhoneAnim(final boolean isShow) {
        if (getActivity() != null) {
            Animation loginAnim = AnimationUtils.loadAnimation(getActivity(), isShow
                    ? R.anim.flight_container_login_control_anim_open : R.anim.flight_container_login_control_anim_close);
            // 设置在动画完成后动画停止在终点
            loginAnim.setFillAfter(true);
            loginAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isShow) {
                        // 清除掉动画效果,重置状态
                        animContainer.clearAnimation();
                        if (!hasRequestedFocus) {
                            //打开完弹出软键盘
                            phoneInfoBar.getEditText().requestFocus();
                            hasRequestedFocus = true;
                        }
                    } else {
                        dismissSelf();
                    }
                }
            });
            animContainer.startAnimation(loginAnim);
        }
    }

    @Override
    public void setPhoneEditCallback(OperationCallback callback) {
        operationCallback = callback;
    }

    private void showKeyboard() {
        if (phoneInfoBar != null) {
            CtripInputMethodManager.showSoftInput(getActivity(), phoneInfoBar.getmEditText());
        }
    }

    private void hideKeyboard() {
        if (phoneInfoBar != null) {
            CtripInputMethodManager.hideSoftInput(getContext(),phoneInfoBar.getmEditText());
        }
    }

    @Override
    public void dismissSelf(){
        // Removes by the tag "TagPassengerPhoneEdit", so the fragment only goes away if it was
        // added under that tag.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TagPassengerPhoneEdit");
    }
}
