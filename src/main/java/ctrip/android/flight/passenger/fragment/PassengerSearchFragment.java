/*
 * Shows a searchable overlay list of passengers, lets the user toggle which ones are selected, and
 * returns the selection through a callback when the title's finish button is pressed. onCreate
 * reads the arguments bundle, which supplies the full passenger list, any preselected passengers,
 * the name type and the dates. The parent fragment given to setParentFrgt supplies limit checks
 * and basic-data verification. Typing filters the full list by name prefix into the adapter, and
 * tapping a row adds or removes that passenger. A duplicate ID card blocks the add and opens a
 * bottom dialog whose view the dialog manager fetches through getCustomerView.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.adapter.PassengerAdapter2;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class PassengerSearchFragment extends CtripBaseFragment implements CtripCustomerFragmentCallBack {
    // 选择完成后的回调
    public interface PassengerSearchCallBack {
        /**
         * Receives the selection regrouped by getSortedSelectedPassengers; confirmSelection is the
         * only caller.
         */
        void onPassengersSelected(ArrayList<CtripPassengerModel> sortedPassengers);
    }
    /**
     * Stays null until setPassengerSearchCallBack runs; while it is null the finish button does
     * nothing and the page stays open.
     */
    private PassengerSearchCallBack callBack;

    /**
     * The same tag is used to look for an existing duplicate dialog in the fragment manager, to
     * build the dialog model, to match the request in getCustomerView and to remove the dialog.
     */
    private static String duplicateIdCardDialogTag = "tag_flight_duplicate_id_card_dialog";
    /**
     * Built in showDuplicateDialog before the dialog is shown, returned from getCustomerView, and
     * set back to null when the dialog's OK button removes it.
     */
    private View duplicateDialogView;
    private CtripTitleView titleView;
    private EditText searchEditText;
    private ImageView clearButton;
    private ListView passengerListView;
    private TextView noResultView;
    private LinearLayout tipLayout;
    /**
     * Set only when the parent is a FlightPersonListBaseFragment; while it is null, no passenger
     * can be newly selected, because the add path requires it.
     */
    private FlightPersonListBaseFragment listFragment;
    private PassengerAdapter2 passengerAdapter;
    /**
     * Picks the page code and makes the duplicate dialog show English names.
     */
    private boolean intlPage = false;
    private int nameType = 1;
    private ArrayList<CtripPassengerModel> allPassengers = new ArrayList<>();
    /**
     * The live selection that each tap edits and then passes to the adapter; it is replaced only
     * by a non-empty preselected list from the arguments.
     */
    private ArrayList<CtripPassengerModel> selectedPassengers = new ArrayList<>();
    /**
     * Reused for every search: cleared at the start of each filter pass and then handed to the
     * adapter.
     */
    private ArrayList<CtripPassengerModel> filteredPassengers = new ArrayList<>();
    private boolean forcePhoneNum = false;
    private String departDate; // 航班起飞日期
    private String firstSegmentDepartDate; // 第1段的出发日期
protected  Fragment  mParentFrgt;
    protected  int  mParentFrgtRequestCode;

    /**
     * The bundle keys read in loadArguments must be present here, since the arguments are only
     * read later in onCreate.
     */
    public static PassengerSearchFragment getInstance(Bundle bundle) {
        PassengerSearchFragment fragment = new PassengerSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Must be called before the fragment is created, because loadArguments checks the parent only
     * once, in onCreate.
     */
    public void setParentFrgt(Fragment  frgt,int requsetCode)
    {
        mParentFrgt=frgt;
        mParentFrgtRequestCode=requsetCode;
    }

    private Fragment  getParentFrgt()
    {
        return mParentFrgt;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    /**
     * Without a bundle every field keeps its default: domestic page, name type 1, no phone
     * requirement and empty lists.
     */
    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            intlPage = bd.getBoolean("TAG_PASSENGER_SEARCH_PAGE_TYPE", false);
            forcePhoneNum = bd.getBoolean("TAG_PASSENGER_SERACH_FORCEPHONENUM", false);

            allPassengers = (ArrayList<CtripPassengerModel>) bd.getSerializable("TAG_PASSENGER_SEARCH_ALL_PASSENGER");
            ArrayList<CtripPassengerModel> selected = (ArrayList<CtripPassengerModel>) bd.getSerializable("TAG_PASSENGER_SEARCH_SELECTED_LIST");
            // An absent or empty preselected list leaves the initial empty list in place.
            if (selected != null && selected.size() > 0) {
                selectedPassengers = selected;
            }
            nameType = bd.getInt("TAG_PASSENGER_SEARCH_NAME_TYPE", 1);
            departDate = bd.getString("TAG_PASSENGER_SEARCH_DAPART_DATE");
            firstSegmentDepartDate = bd.getString("TAG_PASSENGER_SEARCH_FIRST_SEGMENT_DAPART_DATE");
            {
                // Any other kind of parent, or none, leaves listFragment null, which blocks every
                // add in itemClickListener.
                if ( getParentFrgt()!=null&& getParentFrgt() instanceof FlightPersonListBaseFragment)
                {
                    listFragment = (FlightPersonListBaseFragment)(getParentFrgt()) ;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PageCode is chosen by page type before the view is built.
        if (intlPage) {
            PageCode = "flight_int_widget_person_search";
        } else {
            PageCode = "flight_inland_widget_person_search";
        }

        View rootView = inflater.inflate(R.layout.fragment_flight_person_search, null);
        View maskView = rootView.findViewById(R.id.flight_person_search_mask);
        // Tapping the dim area closes the page without calling the callback, so the selection is
        // not returned; the keyboard is hidden first.
        if (maskView != null) {
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripInputMethodManager.hideSoftInput(PassengerSearchFragment.this);
                    PassengerSearchFragment.this.dismissSelf();
                }
            });
        }
        titleView = rootView.findViewById(R.id.flight_person_search_title);
        initTitle();
        noResultView = rootView.findViewById(R.id.flight_person_search_noresult);
        searchEditText = rootView.findViewById(R.id.flight_person_search_edit);
        clearButton = rootView.findViewById(R.id.flight_person_search_clear);
        if (clearButton != null) {
            clearButton.setOnClickListener(clearClickListener);
        }
        passengerListView = rootView.findViewById(R.id.flight_person_search_list);
        passengerAdapter = new PassengerAdapter2();
        // No rows are shown at first, because passengers only reach the adapter through
        // filterPassengers once text is typed.
        passengerAdapter.configure(nameType, intlPage, departDate, itemClickListener, true, forcePhoneNum);
        passengerAdapter.setSelectedPassengers(selectedPassengers);
        if (passengerListView != null) {
            passengerListView.setAdapter(passengerAdapter);
            // 滑动收起键盘
            passengerListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        CtripInputMethodManager.hideSoftInput(PassengerSearchFragment.this);
                    }
                    // Returning false lets the list still scroll and take item clicks; a drag only
                    // hides the keyboard on top of that.
                    return false;
                }
            });
        }
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(searchTextWatcher);
            // 打开页面立刻弹出键盘
            CtripInputMethodManager.showSoftInput(searchEditText);
        }
        // 消费点击事件，不向下传递
        tipLayout = rootView.findViewById(R.id.flight_person_search_tips_layout);
        if (tipLayout != null) {
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Stays hidden until filterPassengers receives a non-empty query.
            tipLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void initTitle() {
        if (titleView != null) {
            // 标题
            titleView.setTitleText(getString(R.string.flight_person_selected));
            // 标题右侧按钮
            titleView.setTitleButtonText(getString(R.string.flight_order_property_finish));
            titleView.setOnTitleClickListener(titleClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this page puts the cursor back in the search
        // box.
        searchEditText.requestFocus(); // 请求获取焦点
    }

    /**
     * When no callback is set this does nothing. Otherwise the regrouped selection is delivered
     * first, then the keyboard is hidden and the page closes.
     */
    private void confirmSelection() {
        if (callBack != null) {
            callBack.onPassengersSelected(getSortedSelectedPassengers());
            CtripInputMethodManager.hideSoftInput(PassengerSearchFragment.this);
            dismissSelf();
        }
    }

    /**
     * 左侧返回按钮点击，键盘隐藏
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            CtripInputMethodManager.hideSoftInput(PassengerSearchFragment.this);
        }

        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
            confirmSelection();
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires searchTextWatcher, which filters with an empty query (hiding
            // the results panel) and sets the clear button invisible.
            searchEditText.setText("");
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_item");
            boolean isCancel = false;
            // Each row view carries its passenger in its tag. Tapping a passenger with the same
            // inforID as a selected one removes it, and the loop breaks right after the removal so
            // the list is not changed while still being iterated.
            CtripPassengerModel model = (CtripPassengerModel) v.getTag();
            for (CtripPassengerModel m : selectedPassengers) {
                if (m.inforID == model.inforID) {
                    isCancel = true;
                    selectedPassengers.remove(m);
                    break;
                }
            }
            if (!isCancel) {
                // A new passenger is added only when the parent is present and both its count
                // limit and its extra checks pass; if any check fails, the selection stays
                // unchanged.
                if (listFragment != null && listFragment.verifyMaxNum(model) && listFragment.extraVerification(model)) {
                    // Basic verification runs only when no business error is stored yet, so an
                    // existing message is kept. A failed result with a non-zero resource id stores
                    // that string on the model, which later moves the passenger into an earlier
                    // group of the sorted result.
                    if (StringUtil.emptyOrNull(model.passengerExtendModel.errorBizVerf)) {
                        DataVeryResult verifyResult = listFragment.mPassengerVerifyProxy.onVerifyBasicData(4, model);
                        if (!verifyResult.isVarifyPass() && verifyResult.getErrorInfo() > 0) {
                            model.passengerExtendModel.errorBizVerf = getResources().getString(verifyResult.getErrorInfo());
                        }
                    }
                    // If the passenger's ID card duplicates one already selected, the passenger is
                    // not added and hasDuplicateIdCard shows the dialog instead.
                    if (!hasDuplicateIdCard(model)) {
                        selectedPassengers.add(model);
                    }
                }
            }
            // The adapter is refreshed after every tap, including taps that changed nothing.
            passengerAdapter.setSelectedPassengers(selectedPassengers);
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            filterPassengers(text);
            // The clear button appears once there is text and turns invisible, keeping its space,
            // when the text is emptied; its visibility changes only when it differs from the
            // wanted state.
            if (StringUtil.emptyOrNull(text) == false && (clearButton.getVisibility() != View.VISIBLE)) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (StringUtil.emptyOrNull(text) && (clearButton.getVisibility() == View.VISIBLE)) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Matches the query case-insensitively as a prefix of the Chinese name, English name or
     * pinyin, keeping the order of allPassengers. For example, the query "Zh" becomes "zh" and
     * matches the pinyin "zhangsan", while "san" matches none of the fields. An empty query hides
     * the panel and gives the adapter an empty list.
     */
    private void filterPassengers(String query) {
        filteredPassengers.clear();
        if (query.isEmpty()) { // 输入为空，隐藏搜索结果
            tipLayout.setVisibility(View.GONE);
        } else {
            for (CtripPassengerModel passenger : allPassengers) {
                String nameCN = passenger.nameCN.toLowerCase();
                String nameEN = passenger.nameEN.toLowerCase();
                String pinyin = passenger.pinYin.toLowerCase();
                query = query.toLowerCase();
                if (nameCN.startsWith(query) || nameEN.startsWith(query) || pinyin.startsWith(query)) {
                    filteredPassengers.add(passenger);
                }
            }
            tipLayout.setVisibility(View.VISIBLE);
            // For a non-empty query, exactly one of the list and the no-result text is visible.
            passengerListView.setVisibility(filteredPassengers.size() > 0 ? View.VISIBLE : View.GONE);
            noResultView.setVisibility(filteredPassengers.size() > 0 ? View.GONE : View.VISIBLE);
        }
        passengerAdapter.setPassengers(filteredPassengers);
    }

    public void setPassengerSearchCallBack(PassengerSearchCallBack callback) {
        callBack = callback;
    }

    /**
     * Each selected passenger appears exactly once, in three groups that keep selection order
     * inside each group: first those with an error other than one fixed message, then those with
     * that fixed message, then those with no error. For example, the selection [A no error, B
     * fixed message, C other error] gives [C, B, A].
     */
    private ArrayList<CtripPassengerModel> getSortedSelectedPassengers() {
        ArrayList<CtripPassengerModel> sortedSelectedPassengers = new ArrayList<>(selectedPassengers.size());
        for (CtripPassengerModel m : selectedPassengers) {
            if (!StringUtil.emptyOrNull(m.passengerExtendModel.errorBizVerf) &&
                    !"\u4fe1\u606f\u4e0d\u5168\uff0c\u70b9\u51fb\u8865\u5145".equals(m.passengerExtendModel.errorBizVerf)) {
                sortedSelectedPassengers.add(m);
            }
        }
        for (CtripPassengerModel m : selectedPassengers) {
            if ("\u4fe1\u606f\u4e0d\u5168\uff0c\u70b9\u51fb\u8865\u5145".equals(m.passengerExtendModel.errorBizVerf)) {
                sortedSelectedPassengers.add(m);
            }
        }
        for (CtripPassengerModel m : selectedPassengers) {
            if (StringUtil.emptyOrNull(m.passengerExtendModel.errorBizVerf)) {
                sortedSelectedPassengers.add(m);
            }
        }
        return sortedSelectedPassengers;
    }

    /**
     * Does nothing while a dialog with this tag is already attached, so repeated taps do not stack
     * dialogs. The first card shows the passenger already selected and the second shows the newly
     * tapped one, with both warning icons hidden.
     */
    private void showDuplicateDialog(final CtripPassengerModel designatedPerson, final CtripPassengerModel newPerson) {
        FragmentManager fm = getFragmentManager();
        Fragment fagment = fm.findFragmentByTag(duplicateIdCardDialogTag);
        if (fagment == null) {
            CtripActionLogUtil.logCode("c_idpop_show");
            duplicateDialogView = View.inflate(getActivity(), R.layout.person_popupwindow_list_id_card_duplicate_view, null);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.BOTTOM;
            duplicateDialogView.setLayoutParams(mLayoutParams);

            ((TextView) duplicateDialogView.findViewById(R.id.ok_title)).setText(getString(R.string.person_id_card_duplicate_message,
                    getPassengerNameForDuplicateDialog(designatedPerson), getPassengerNameForDuplicateDialog(newPerson)));

            ((TextView) duplicateDialogView.findViewById(R.id.censor_view)).setText(
                    getPassengerNameForDuplicateDialog(designatedPerson));
            ((TextView) duplicateDialogView.findViewById(R.id.censor_person_id_card_name)).setText(
                    designatedPerson.idCardChildModel.idCardName);
            ((TextView) duplicateDialogView.findViewById(R.id.censor_person_id_card_no)).setText(
                    designatedPerson.idCardChildModel.iDCardNo);
            ((ImageView) duplicateDialogView.findViewById(R.id.censor_warning)).setVisibility(View.GONE);

            ((TextView) duplicateDialogView.findViewById(R.id.selected_view)).setText(getPassengerNameForDuplicateDialog(newPerson));
            ((TextView) duplicateDialogView.findViewById(R.id.selected_person_id_card_name)).setText(newPerson.idCardChildModel.idCardName);
            ((TextView) duplicateDialogView.findViewById(R.id.selected_person_id_card_no)).setText(newPerson.idCardChildModel.iDCardNo);
            ((ImageView) duplicateDialogView.findViewById(R.id.selected_warning)).setVisibility(View.GONE);

            (duplicateDialogView.findViewById(R.id.choice_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDuplicateDialog();
                }
            });

            CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.CUSTOMER, duplicateIdCardDialogTag).setHasTitle(false).setBackable(true).setSpaceable(true).creat();
            // The dialog manager later fetches the content through getCustomerView using the same
            // tag, so duplicateDialogView must be set before this call.
            if (getFragmentManager() != null) {
                CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
                        this, (CtripBaseActivity) getActivity());
            }
        }
    }

    @Override
    public View getCustomerView(String path) {
        // Any other tag gets null.
        if (path.equals(duplicateIdCardDialogTag)) {
            return duplicateDialogView;
        }
        return null;
    }

    /**
     * Clears the stored view after removal so the next duplicate builds a fresh one; without a
     * fragment manager nothing is removed or logged.
     */
    private void removeDuplicateDialog() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), duplicateIdCardDialogTag);
            duplicateDialogView = null;
            CtripActionLogUtil.logCode("c_idpop_done");
        }
    }

    /**
     * International pages use the English name; domestic pages use the name that FlightPersonUtil
     * picks for domestic use.
     */
    public String getPassengerNameForDuplicateDialog(CtripPassengerModel person) {
        String mName = "";
        if (intlPage) {
            mName = person.nameEN;
        } else {
            mName = FlightPersonUtil.getPassengerUseNameForInland(person);
        }
        return mName;
    }

    /**
     * Checks the candidate against the current selection, passing departDate. On a match it opens
     * the dialog naming the passenger already selected and returns true, so the caller skips the
     * add.
     */
    private boolean hasDuplicateIdCard(CtripPassengerModel model) {
        CtripPassengerModel designatedPerson = FlightPersonUtil.findDuplicateIDCardPeronModel(selectedPassengers, model, departDate);
        if (designatedPerson != null) {
            showDuplicateDialog(designatedPerson, model);
            return true;
        }
        return false;
    }
}
