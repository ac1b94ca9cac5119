/*
 * Stand-in for the host platform's editable info bar: a row with a title (label) on the left and an
 * editor (CtripEditText: edit text and clear button) on the right, built in code. In a layout,
 * android:text gives the title, android:hint the editor's hint and android:inputType its input type.
 * setCtripKeyboard(true, container) gives the editor the in-app ID-card keyboard (digits, X, delete,
 * done) placed in the container, which shows while the editor has focus, instead of the system's
 * soft input.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

public class CtripEditableInfoBar extends LinearLayout {
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";
    private static final String[][] ID_CARD_KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"X", "0", KEY_DELETE}
    };

    private final TextView mTitleText;
    private final CtripEditText mEditText;
    private LinearLayout keyboardView;

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText = CtripInfoBar.setUpRow(this, attrs);
        mEditText = new CtripEditText(context);
        mEditText.getmEditText().setHint(CtripInfoBar.readText(context, attrs, android.R.attr.hint));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
            if (a.hasValue(0)) {
                mEditText.getmEditText().setInputType(a.getInt(0, 0));
            }
            a.recycle();
        }
        addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public CtripEditText getEditText() {
        return mEditText;
    }

    public EditText getmEditText() {
        return mEditText.getmEditText();
    }

    public String getEditorText() {
        return getmEditText().getText().toString();
    }

    public void setEditorText(String text) {
        mEditText.setEditorText(text);
    }

    public void setEditorHint(String hint) {
        getmEditText().setHint(hint);
    }

    public void setEditorHint(int resId) {
        getmEditText().setHint(resId);
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        getmEditText().addTextChangedListener(watcher);
    }

    public void setInputType(int inputType) {
        getmEditText().setInputType(inputType);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void requestEditFocus() {
        getmEditText().requestFocus();
    }

    public void showTitleTextView(boolean show) {
        mTitleText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLabelWidth(int width) {
        mTitleText.getLayoutParams().width = width;
        mTitleText.requestLayout();
    }

    /** Shares the row's width between title and editor by the two weights. */
    public void setLayoutParams(int titleWeight, int editorWeight) {
        mTitleText.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, titleWeight));
        mEditText.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, editorWeight));
    }

    public void setCleanImg(int resId) {
        mEditText.setCleanImg(resId);
    }

    public void showClearButton(boolean show) {
        mEditText.showClearButton(show);
    }

    public void setClearFocusChangeListenerNull() {
        mEditText.setClearFocusChangeListenerNull();
    }

    public void setCtripKeyboard(boolean useCtripKeyboard, LinearLayout container) {
        final EditText editText = getmEditText();
        if (keyboardView != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
            keyboardView = null;
            editText.setShowSoftInputOnFocus(true);
            editText.setOnClickListener(null);
            mEditText.keyboardFocusListener = null;
        }
        if (!useCtripKeyboard) {
            return;
        }
        keyboardView = buildIdCardKeyboard(container.getContext());
        keyboardView.setVisibility(GONE);
        container.addView(keyboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setShowSoftInputOnFocus(false);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCtripKeyboard();
            }
        });
        mEditText.keyboardFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCtripKeyboard();
                } else {
                    hideCtripKeyboard();
                }
            }
        };
    }

    public void showCtripKeyboard() {
        if (keyboardView == null) {
            return;
        }
        EditText editText = getmEditText();
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        keyboardView.setVisibility(VISIBLE);
    }

    public void hideCtripKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(GONE);
        }
    }

    private LinearLayout buildIdCardKeyboard(Context context) {
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(0xffd2d5db);
        int keyHeight = DeviceInfoUtil.getPixelFromDip(48);
        int gap = DeviceInfoUtil.getPixelFromDip(1);

        TextView done = new TextView(context);
        done.setText(KEY_DONE);
        done.setTextSize(16);
        done.setTextColor(0xff0086f6);
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = DeviceInfoUtil.getPixelFromDip(15);
        done.setPadding(pad, 0, pad, 0);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCtripKeyboard();
            }
        });
        keyboard.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(40)));

        for (String[] row : ID_CARD_KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (final String key : row) {
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setTextSize(20);
                keyView.setTextColor(0xff333333);
                keyView.setGravity(Gravity.CENTER);
                keyView.setBackgroundColor(0xffffffff);
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressKey(key);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, keyHeight, 1);
                lp.setMargins(gap, gap, gap, gap);
                rowView.addView(keyView, lp);
            }
            keyboard.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return keyboard;
    }

    private void pressKey(String key) {
        EditText editText = getmEditText();
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if (KEY_DELETE.equals(key)) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key);
        }
    }
}
