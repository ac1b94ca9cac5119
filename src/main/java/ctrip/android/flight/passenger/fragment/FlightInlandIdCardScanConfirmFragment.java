/*
 * Shows a scanned ID card's name and number, with their cropped images, so the user can check and
 * correct them before they are handed back. onCreate reads the scan result from the arguments into
 * scanResult and clones it into originalResult; scanResult is the working copy, and the logs
 * report originalResult as return_info. setupViews attaches watchers that write each edit straight
 * into scanResult and switch the valid or invalid icons. Confirm passes scanResult to the callback
 * from setScanCallBack only when the checks pass. Rescan restarts the scanner with that same
 * callback.
 */
package ctrip.android.flight.passenger.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.model.FlightInlandIdCardScanResultModel;
import ctrip.android.flight.passenger.scan.IdCardScanner;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 机票国内身份证识别信息确认页
 */

public class FlightInlandIdCardScanConfirmFragment extends FlightBaseServiceFragment {


    public static final String TAG = "FlightInlandIdCardScanConfirmFragment";

    /**
     * Key under which the caller stores the serializable scan result in the arguments Bundle that
     * onCreate reads.
     */
    public static final String RESULT_MODEL_KEY = "resultModelKey";
    // 视图
    private LinearLayout keyboardContainer;

    private View nameLayout;
    private CtripEditableInfoBar nameInfoBar;
    private ImageView nameImageView;
    private View nameValidIcon;
    private View nameInvalidIcon;

    private View cardNoLayout;
    private CtripEditableInfoBar cardNoInfoBar;
    private ImageView cardNoImageView;
    private View cardNoValidIcon;
    private View cardNoInvalidIcon;


    private TextView rescanButton;
    private TextView confirmButton;


    /**
     * Makes focusFirstEmptyField run only on the first onResume, so coming back from another
     * screen does not move focus again.
     */
    private boolean firstResume = true;

    /**
     * Working copy that the text watchers overwrite on every edit; confirm validates it and passes
     * it to the callback.
     */
    private FlightInlandIdCardScanResultModel scanResult;
    /**
     * Filled only by the clone in onCreate; if there are no arguments or clone throws, it stays
     * null and the logging methods end in their catch blocks.
     */
    private FlightInlandIdCardScanResultModel originalResult;

    private IdCardScanner.ScanCallback scanCallback;

    /**
     * Set only by a successful confirm; onDestroy logs the back action when it is still false.
     */
    private boolean confirmed = false;

    /**
     * Must be set before the user acts. Rescan passes it on, and confirm skips the callback when
     * it is null.
     */
    public void setScanCallBack(IdCardScanner.ScanCallback callBack) {
        this.scanCallback = callBack;
    }

    public static FlightInlandIdCardScanConfirmFragment getNewInstance(Bundle args) {
        FlightInlandIdCardScanConfirmFragment fragment = new FlightInlandIdCardScanConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.PageCode = "flight_inland_widget_idscan_check";
        this.actionTraceCode = "O_FLT_IDconfirm_inland";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives null here; clone then throws inside the try, and setupViews
            // wires nothing.
            scanResult = (FlightInlandIdCardScanResultModel) bundle.getSerializable(RESULT_MODEL_KEY);
            try {
                originalResult = (FlightInlandIdCardScanResultModel) scanResult.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inland_idcardscan_confirm, null);
        keyboardContainer = (LinearLayout) v.findViewById(R.id.keyboardContainer);
        nameLayout = v.findViewById(R.id.nameLayout);
        nameInfoBar = (CtripEditableInfoBar) v.findViewById(R.id.nameInfoBar);
        nameImageView = (ImageView) v.findViewById(R.id.nameImageView);
        cardNoLayout = v.findViewById(R.id.cardNoLayout);
        cardNoInfoBar = (CtripEditableInfoBar) v.findViewById(R.id.cardNoInfoBar);
        cardNoImageView = (ImageView) v.findViewById(R.id.cardNoImageView);
        nameValidIcon = v.findViewById(R.id.nameValidIcon);
        nameInvalidIcon = v.findViewById(R.id.nameInvalidIcon);
        cardNoValidIcon = v.findViewById(R.id.cardNoValidIcon);
        cardNoInvalidIcon = v.findViewById(R.id.cardNoInvalidIcon);
        rescanButton = (TextView)v.findViewById(R.id.rescanButton);
        confirmButton = (TextView)v.findViewById(R.id.confirmButton);
        // Must run after every findViewById above, because setupViews and its listeners use these
        // fields.
        setupViews();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            focusFirstEmptyField();
            firstResume = false;
        }
    }

    @Override
    public void onDestroy() {
        // Reaching destruction without a successful confirm is logged as leaving the page.
        if (!confirmed) {
            logActionCode("c_idscan_check_back");
        }
        // The EXIT trace takes its payload from getActionTrace below.
        logActionTrace(TraceLogTriggerType.EXIT);
        // Closes both the system soft input on the name field and the custom keyboard on the
        // number field, so neither stays open after the page.
        hideKeyboard();
        super.onDestroy();
    }

    private void setupViews() {
        nameInfoBar.showTitleTextView(false);
        nameInfoBar.clearFocus();
        cardNoInfoBar.showTitleTextView(false);
        cardNoInfoBar.clearFocus();

        // With no scan result, no watcher or button listener is attached, so both buttons do
        // nothing.
        if (scanResult != null) {
            Bitmap nameBitmap = loadScanImage("idcard_name.jpg");
            // The name row is kept only when OCR returned a name and its crop image decoded.
            // Otherwise the row is hidden and a toast asks for manual entry, and the hidden row
            // also drops the name check in confirm.
            if (!StringUtil.emptyOrNull(scanResult.name) && nameBitmap != null) {
                TextWatcher nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String content = editable.toString();
                        // Each edit is stored at once, so confirm and the trace read the user's
                        // corrected name.
                        scanResult.name = content;
                        if (isValidName(content)) {
                            nameValidIcon.setVisibility(View.VISIBLE);
                            nameInvalidIcon.setVisibility(View.GONE);
                        } else {
                            nameValidIcon.setVisibility(View.GONE);
                            nameInvalidIcon.setVisibility(View.VISIBLE);
                        }
                    }
                };
                nameInfoBar.setEditorWatchListener(nameWatcher);
                nameInfoBar.setEditorText(scanResult.name);
                nameImageView.setVisibility(View.VISIBLE);
                nameImageView.setImageBitmap(nameBitmap);
            } else {
                nameLayout.setVisibility(View.GONE);
                Toast.makeText(CtripBaseApplication.getInstance(), "姓名识别失败，请您核对身份证号码后，手动输入姓名", Toast.LENGTH_LONG).show();
            }


            // The number field uses the custom keyboard, which is placed inside keyboardContainer.
            cardNoInfoBar.setCtripKeyboard(true, keyboardContainer);
            FlightIdCardUtil.CardNumberFormatTextWatcher watcher = new FlightIdCardUtil.CardNumberFormatTextWatcher(cardNoInfoBar.getmEditText()) {
                @Override
                public boolean isNeedFormat() {
                    return true;
                }

                @Override
                public void setFormatCardNumber(String formatCardNumber) {
                    // The formatting watcher inserts spaces between digit groups; removing all
                    // whitespace turns a formatted entry back into the plain 18 characters that
                    // are validated and stored.
                    String idNo = formatCardNumber.replaceAll("\\s+", "");
                    scanResult.idCardNo = idNo;
                    if (isValidIdCard(idNo)) {
                        cardNoValidIcon.setVisibility(View.VISIBLE);
                        cardNoInvalidIcon.setVisibility(View.GONE);
                    } else {
                        cardNoValidIcon.setVisibility(View.GONE);
                        cardNoInvalidIcon.setVisibility(View.VISIBLE);
                        // On invalid input the caret is moved to the end of the bar's text.
                        cardNoInfoBar.getmEditText().setSelection(cardNoInfoBar.getEditorText().length());
                    }
                }

                @Override
                public void setNonFormatCardNumber(String nonFormatCardNumber) {}

                // Tells the formatting watcher to hide input once the stored number passes
                // isValidIdCard.
                @Override
                public boolean isToHideInputMethod() {
                    return isValidIdCard(scanResult.idCardNo);
                }
            };
            cardNoInfoBar.getmEditText().addTextChangedListener(watcher);

            cardNoInfoBar.setEditorText(scanResult.idCardNo);

            Bitmap cardNoBitmap = loadScanImage("idcard_no.jpg");
            if (cardNoBitmap != null) {
                cardNoImageView.setVisibility(View.VISIBLE);
                cardNoImageView.setImageBitmap(cardNoBitmap);
            }

            rescanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second click inside the fast-double-click window is ignored.
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    logActionCode("c_idscan_check_rescan");
                    // Rescan hands this fragment and the same callback to the scanner singleton.
                    IdCardScanner.getInstance().startScan(FlightInlandIdCardScanConfirmFragment.this, scanCallback);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    // Confirm needs a valid name, or a hidden name row, and a valid 18-character
                    // number; if either fails the click does nothing and shows no message.
                    if ((isValidName(scanResult.name) || nameLayout.getVisibility() != View.VISIBLE) && isValidIdCard(scanResult.idCardNo)) {
                        logActionCode("c_idscan_check_confirm");
                        // Set before dismissSelf, so onDestroy does not also log the back action.
                        confirmed = true;
                        dismissSelf();
                        if (scanCallback != null) {
                            scanCallback.onComplete(scanResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * Focuses the visible name field if its name is invalid, otherwise the number field if its
     * number is invalid; if both are valid, nothing is focused.
     */
    private void focusFirstEmptyField() {
        if (scanResult != null) {
            if (!isValidName(scanResult.name) && nameLayout.getVisibility() == View.VISIBLE) {
                nameInfoBar.requestFocus();
                CtripInputMethodManager.showSoftInput(nameInfoBar.getmEditText());
            } else if (!isValidIdCard(scanResult.idCardNo)) {
                cardNoInfoBar.requestFocus();
                cardNoInfoBar.showCtripKeyboard();
            }
        }
    }

    /**
     * Returns the decoded first path that ends with the given file name; null when there is no
     * list, no match, or decoding yields null.
     */
    private Bitmap loadScanImage(String imageFileName) {
        if (scanResult != null && scanResult.imagePathList != null && scanResult.imagePathList.size() > 0) {
            for (String imagePath : scanResult.imagePathList) {
                if (imagePath != null && imagePath.endsWith(imageFileName)) {
                    return BitmapFactory.decodeFile(imagePath);
                }
            }
        }
        return null;
    }



    /**
     * The length rule counts GBK bytes after removing spaces, where a Chinese character takes 2
     * bytes: a two-character name is 4 bytes, the minimum, and 14 characters is 28 bytes, the
     * maximum. The FlightUtil checks get the name with its spaces, and an encoding exception gives
     * false.
     */
    private boolean isValidName(String name) {
        boolean valid = false;
        if (name != null) {
            try {
                byte[] bytesName = name.replace(" ", "").getBytes("GBK");
                if (FlightUtil.isValidCnForInland(name) == 1 && !FlightUtil.isCnNameAllPinyin(name) && bytesName.length >= 4 && bytesName.length <= 28) {
                    valid = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return valid;
    }

    /**
     * Returns true only when PersonUtil returns 1 and the number is exactly 18 characters; null
     * gives false.
     */
    private boolean isValidIdCard(String idNo) {
        boolean valid = false;
        if (idNo != null) {
            if (PersonUtil.isValidIDCard(idNo) == 1 && idNo.length() == 18) {
                valid = true;
            } else {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * The null checks cover destruction before onCreateView has assigned the bars.
     */
    private void hideKeyboard() {
        if (nameInfoBar != null) {
            CtripInputMethodManager.hideSoftInput(nameInfoBar.getmEditText());
        }
        if (cardNoInfoBar != null) {
            cardNoInfoBar.hideCtripKeyboard();
        }
    }

    /**
     * Builds Id_Scan with return_info from originalResult and change_info from scanResult, each as
     * number_name, or just the number when the name is empty. Any exception leaves the returned
     * object empty.
     */
    @Override
    public JSONObject getActionTrace(TraceLogTriggerType traceType) {
        JSONObject extra = new JSONObject();
        try {
            JSONObject idScan = new JSONObject();
            idScan.put("return_info", StringUtil.isEmpty(originalResult.name) ? originalResult.idCardNo : originalResult.idCardNo + "_" + originalResult.name);
            idScan.put("change_info", StringUtil.isEmpty(scanResult.name) ? scanResult.idCardNo : scanResult.idCardNo + "_" + scanResult.name);

            extra.put("Id_Scan", idScan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Tags every action code with the values first returned by the scan, not the edited ones.
     */
    private void logActionCode(String actionCode) {
        try {
            Map<String, Object> tags = new HashMap<>();
            tags.put("return_info", StringUtil.isEmpty(originalResult.name) ? originalResult.idCardNo : originalResult.idCardNo + "_" + originalResult.name);
            CtripActionLogUtil.logCode(actionCode, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
