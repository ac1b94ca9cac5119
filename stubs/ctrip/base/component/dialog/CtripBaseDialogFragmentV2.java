/*
 * Stand-in for the host platform's dialog fragment. It fills the screen with a dimmed space and shows,
 * in it, either the message and buttons of a SINGLE or EXCUTE model (built in code; the title,
 * message and buttons carry the ids android.R.id.title, android.R.id.message, android.R.id.button1
 * for the single or positive button and android.R.id.button2 for the negative one) or the view that
 * the asking object hands back for a CUSTOMER model. A button click closes the dialog and then
 * reports the model's tag to the asking object, or else to the activity.
 */
package ctrip.base.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

public class CtripBaseDialogFragmentV2 extends DialogFragment {
    private CtripDialogExchangeModel model;
    private Object callBackOwner;
    private View contentView;

    static CtripBaseDialogFragmentV2 newInstance(CtripDialogExchangeModel model, Object callBackOwner) {
        CtripBaseDialogFragmentV2 fragment = new CtripBaseDialogFragmentV2();
        fragment.model = model;
        fragment.callBackOwner = callBackOwner;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(model.backable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout space = new FrameLayout(context);
        space.setBackgroundColor(0x99000000);
        if (model.dialogType == CtripDialogType.CUSTOMER) {
            CtripCustomerFragmentCallBack viewOwner = findHandler(CtripCustomerFragmentCallBack.class);
            contentView = viewOwner != null ? viewOwner.getCustomerView(model.tag) : null;
        } else {
            contentView = buildMessageView(context);
        }
        if (contentView != null) {
            // a view shown before stays in the space of the dialog that showed it
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                space.addView(contentView);
            } else if (lp != null) {
                space.addView(contentView, new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.CENTER));
            } else {
                space.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        space.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && model.spaceable && !isOnContent(event)) {
                    dismissSelf();
                }
                return true;
            }
        });
        dialog.setContentView(space);
        return dialog;
    }

    private boolean isOnContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        Rect bounds = new Rect();
        contentView.getHitRect(bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    private View buildMessageView(Context context) {
        int pad = DeviceInfoUtil.getPixelFromDip(16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DeviceInfoUtil.getPixelFromDip(6));
        panel.setBackground(background);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        panelParams.leftMargin = panelParams.rightMargin = DeviceInfoUtil.getPixelFromDip(40);
        panel.setLayoutParams(panelParams);

        if (model.hasTitle && !TextUtils.isEmpty(model.dialogTitle)) {
            TextView title = new TextView(context);
            title.setId(android.R.id.title);
            title.setText(model.dialogTitle);
            title.setTextSize(17);
            title.setTextColor(0xff333333);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad, pad, 0);
            panel.addView(title);
        }
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(model.dialogContext);
        message.setTextSize(15);
        message.setTextColor(0xff333333);
        message.setGravity(Gravity.CENTER);
        message.setPadding(pad, pad, pad, pad);
        panel.addView(message);

        View divider = new View(context);
        divider.setBackgroundColor(0xffe4e4e4);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(44)));
        if (model.dialogType == CtripDialogType.EXCUTE) {
            addButton(buttons, android.R.id.button1, TextUtils.isEmpty(model.postiveText) ? "确定" : model.postiveText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSelf();
                            CtripHandleDialogFragmentEvent handler = findHandler(CtripHandleDialogFragmentEvent.class);
                            if (handler != null) {
                                handler.onPositiveBtnClick(model.tag);
                            }
                        }
                    });
            View buttonDivider = new View(context);
            buttonDivider.setBackgroundColor(0xffe4e4e4);
            buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            addButton(buttons, android.R.id.button2, TextUtils.isEmpty(model.negativeText) ? "取消" : model.negativeText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSelf();
                            CtripHandleDialogFragmentEvent handler = findHandler(CtripHandleDialogFragmentEvent.class);
                            if (handler != null) {
                                handler.onNegtiveBtnClick(model.tag);
                            }
                        }
                    });
        } else {
            addButton(buttons, android.R.id.button1, TextUtils.isEmpty(model.singleText) ? "确定" : model.singleText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSelf();
                            CtripSingleDialogFragmentCallBack handler = findHandler(CtripSingleDialogFragmentCallBack.class);
                            if (handler != null) {
                                handler.onSingleBtnClick(model.tag);
                            }
                        }
                    });
        }
        return panel;
    }

    /** Adds a button of the host's dialogs (an equal share of the row) to the row of buttons. */
    public static void addButton(LinearLayout buttons, int id, String text, View.OnClickListener listener) {
        TextView button = new TextView(buttons.getContext());
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xff0086f6);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** The asking object if it implements the callback, else the activity if it does. */
    private <T> T findHandler(Class<T> type) {
        if (type.isInstance(callBackOwner)) {
            return type.cast(callBackOwner);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    public void dismissSelf() {
        dismissAllowingStateLoss();
    }
}
