/*
 * Stand-in for the host platform's editor of CtripEditableInfoBar (the type of its getEditText()): an
 * edit text with a clear button. While the editor has focus and holds text the clear button shows;
 * a click on it empties the editor. The action code, when set, is logged each time the editor gains
 * focus.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

public class CtripEditText extends LinearLayout {
    private final CtripKeyboardEditText mEditText;
    private final ImageView mClearButton;
    private String mActionCode;
    /** The clear button follows focus and text until the info bar turns this off. */
    private boolean clearFollowsFocus = true;
    /** Told of focus changes: the info bar's in-app keyboard. */
    OnFocusChangeListener keyboardFocusListener;

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateClearButton();
            if (hasFocus && mActionCode != null) {
                CtripActionLogUtil.logCode(mActionCode);
            }
            if (keyboardFocusListener != null) {
                keyboardFocusListener.onFocusChange(v, hasFocus);
            }
        }
    };

    public CtripEditText(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new CtripKeyboardEditText(context);
        mEditText.setBackground(null);
        mEditText.setTextSize(15);
        mEditText.setPadding(0, 0, 0, 0);
        addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mClearButton = new ImageView(context);
        mClearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearButton.setVisibility(GONE);
        int size = DeviceInfoUtil.getPixelFromDip(24);
        addView(mClearButton, new LayoutParams(size, size));
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        mEditText.setOnFocusChangeListener(focusListener);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        if (clearFollowsFocus) {
            showClearButton(mEditText.hasFocus() && mEditText.length() > 0);
        }
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setmActionCode(String actionCode) {
        mActionCode = actionCode;
    }

    public void showClearButton(boolean show) {
        mClearButton.setVisibility(show ? VISIBLE : GONE);
    }

    void setCleanImg(int resId) {
        mClearButton.setImageResource(resId);
    }

    /** The editor's focus no longer drives the clear button (nor the logging and in-app keyboard). */
    void setClearFocusChangeListenerNull() {
        clearFollowsFocus = false;
        mEditText.setOnFocusChangeListener(null);
    }
}
