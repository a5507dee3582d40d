/*
 * Builds a dialog fragment in one of two modes, chosen by the layout id. With id 0, the built-in
 * layout is used: the type shows one input panel, and the confirm, cancel and submit buttons
 * report to the listeners that were set and then dismiss. With a nonzero id, the custom layout is
 * inflated and handed to OnGetChildViewListener, so the caller can wire it up, and only the
 * optional progress bar is managed here. Texts, type and listeners are stored by chainable setters
 * and read in onCreateView, so they must be set before the view is created. Only the layout id is
 * also saved in the arguments.
 */
package com.galnezo.intellect.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnezo.intellect.R;

public class CommonDialog extends DialogFragment implements DialogInterface.OnDismissListener {

    private TextView confirmTv;
    private TextView cancelTv;
    private TextView contentTv;
    private TextView titleTv;
    private String confirm;
    private String cancel;
    private String content;
    private ProgressBar progressBar;
    private View fl_tvcontent;
    private String title;
    private View fl_blood;
    private View fl_spo;
    private View fl_height;
    private EditText et_blood_height;
    private EditText et_blood_low;
    private EditText et_blood_pulse;
    private EditText et_spo;
    private EditText et_height;
    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    /**
     * Leaves mLayoutId at 0 and sets no arguments, so onCreateView uses the built-in layout.
     */
    public CommonDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.common_dialog_style);
    }

    private int mLayoutId;
    private View fl_step;
    private EditText et_step;

    @Override
    public void onResume() {
        super.onResume();
        // The dialog's window exists by this point. It is made full width, as tall as its content,
        // and centred each time the fragment resumes.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    public CommonDialog(int layoutId) {
        mLayoutId = layoutId;
        // Kept in the arguments too: a dialog the framework recreates gets only the no-argument
        // constructor and the arguments.
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", layoutId);
        setArguments(arguments);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.common_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument wins over the field. The no-argument constructor sets no arguments, so the
        // field keeps 0 and the built-in layout is used.
        if (getArguments() != null) {
            mLayoutId = getArguments().getInt("layoutId");
        }
        if (mLayoutId == 0) {
            View view = inflater.inflate(R.layout.dialog_common, container, false);
            confirmTv = (TextView) view.findViewById(R.id.confirm);
            cancelTv = (TextView) view.findViewById(R.id.cancel);
            contentTv = (TextView) view.findViewById(R.id.tvcontent);
            titleTv = (TextView) view.findViewById(R.id.tvtitle);
            fl_tvcontent  = view.findViewById(R.id.fl_tvcontent);
            fl_blood = view.findViewById(R.id.fl_blood);
            fl_spo = view.findViewById(R.id.fl_spo);
            fl_height = view.findViewById(R.id.fl_height);
            fl_step = view.findViewById(R.id.fl_step);
            et_blood_height = (EditText) view.findViewById(R.id.et_blood_height);
            et_blood_low = (EditText) view.findViewById(R.id.et_blood_low);
            et_blood_pulse = (EditText) view.findViewById(R.id.et_blood_pulse);
            et_spo = (EditText) view.findViewById(R.id.et_spo);
            et_height = (EditText) view.findViewById(R.id.et_height);
            et_step = (EditText) view.findViewById(R.id.et_step);
            btn_sure = (Button) view.findViewById(R.id.btn_sure);
            // Exactly one panel is made visible for types 1 to 5. For example, setType(3) shows
            // only the SpO2 panel. Any other type, including the default 0, changes no visibility
            // here and keeps the layout's own settings.
            switch (type) {
                case 1:
                    fl_tvcontent.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    fl_blood.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    fl_spo.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    fl_height.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    fl_step.setVisibility(View.VISIBLE);
                    break;
            }
            // A null text leaves the layout's own text in place. So only texts given through the
            // setters replace it.
            if (cancel != null) {
                cancelTv.setText(cancel);
            }
            if (confirm != null) {
                confirmTv.setText(confirm);
            }
            if (content != null) {
                contentTv.setText(content);
            }
            if (title != null) {
                titleTv.setText(title);
            }
            // The listener runs before dismiss, and the dialog closes even when no listener is
            // set.
            if (confirmTv != null) {
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCertainButtonClickListener != null) {
                            mOnCertainButtonClickListener.onCertainButtonClick();
                        }
                        dismiss();
                    }
                });
            }
            if (cancelTv != null) {
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCancelClickListener!= null) {
                            mOnCancelClickListener.onCancelClick();
                        }
                        dismiss();
                    }
                });
            }

            // Every registered value listener fires on submit, whatever the type. Each reads its
            // own fields trimmed, so blood inputs " 120", "80 " and "70" arrive as "120", "80" and
            // "70". Listeners for hidden panels get whatever text those fields hold.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnBloodBtnClickListener!=null){
                        mOnBloodBtnClickListener.onBloodBtnClick(et_blood_height.getText().toString().trim(),et_blood_low.getText().toString().trim(),et_blood_pulse.getText().toString().trim());
                    }

                    if(mOnSpoClickListener!=null){
                        mOnSpoClickListener.onSpoButtonClick(et_spo.getText().toString().trim());
                    }

                    if(mOnHeightClickListener!=null){
                        mOnHeightClickListener.onHeightBtnClick(et_height.getText().toString().trim());
                    }
                    if(mOnStepClickListener!=null){
                        mOnStepClickListener.onStepClick(et_step.getText().toString().trim());
                    }

                    dismiss();
                }
            });
            return view;
        } else {
            // In custom-layout mode none of the built-in listeners, texts or type apply. The
            // child-view listener gets the inflated view before it is returned, so it can find and
            // wire its own widgets.
            View inflate = inflater.inflate(mLayoutId, container, false);
            if (mOnGetChildViewListener != null) {
                mOnGetChildViewListener.OnGetChildViewListener(inflate, CommonDialog.this);
            }
            // This stays null if the custom layout has no view with this id. The show and hide
            // methods then do nothing.
            progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
            return inflate;
        }
    }

    private Button btn_sure;
    private onBloodBtnClickListener mOnBloodBtnClickListener;
    private OnSpoClickListener mOnSpoClickListener;
    private OnHeightClickListener mOnHeightClickListener;
    private onCancelClickListener mOnCancelClickListener;
    private OnGetChildViewListener mOnGetChildViewListener;
    private OnDismissListener mOnDismissListener = null;
    private int type;
    private OnStepClickListener mOnStepClickListener;

    /**
     * This only has an effect in custom-layout mode, once onCreateView has found a progress bar.
     */
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The DialogFragment handling runs first, and then the caller's listener gets the same
        // DialogInterface.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * This and the other setters return this, so calls can be chained before the dialog is shown.
     */
    public CommonDialog setOnGetChildViewListener(OnGetChildViewListener listener) {
        mOnGetChildViewListener = listener;
        return this;
    }

    public CommonDialog setOnStepClickListener(OnStepClickListener onStepClickListener) {
        this.mOnStepClickListener=onStepClickListener;
        return this;
    }
    public interface OnStepClickListener{
        void onStepClick(String step);
    }
    public CommonDialog setOnHeightClickListener(OnHeightClickListener onHeightClickListener) {
        this.mOnHeightClickListener = onHeightClickListener;
        return this;
    }
    public interface OnHeightClickListener{
        void onHeightBtnClick(String height);
    }
    public CommonDialog setOnSpoClickListener(OnSpoClickListener onSpoClickListener) {
        this.mOnSpoClickListener = onSpoClickListener;
        return this;
    }
    public interface OnSpoClickListener{
         void onSpoButtonClick(String spo);
    }
    public CommonDialog setonBloodBtnClickListener(onBloodBtnClickListener onBloodBtnClickListener) {
        this.mOnBloodBtnClickListener = onBloodBtnClickListener;
        return this;
    }
    public interface onBloodBtnClickListener{
        void onBloodBtnClick(String height ,String low ,String pulse);
    }

    public CommonDialog setOnCancelClickListener(onCancelClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
        return this;
    }
    public interface onCancelClickListener{
        void onCancelClick();
    }
    public interface OnDismissListener{
        void onDismiss(DialogInterface dialog);
    }

    public interface OnGetChildViewListener{
        /**
         * Called from onCreateView with the freshly inflated custom layout and this dialog, so the
         * caller can keep a reference to it.
         */
        void OnGetChildViewListener(View view, CommonDialog commonDialog);
    }

    public CommonDialog setOnCertainButtonClickListener(OnCertainButtonClickListener l) {
        mOnCertainButtonClickListener = l;
        return this;
    }
    public interface OnCertainButtonClickListener{
        void onCertainButtonClick();
    }

    public CommonDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public CommonDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Read only in built-in mode: 1 shows the text content, 2 the blood fields, 3 the SpO2 field,
     * 4 the height field and 5 the step field.
     */
    public CommonDialog setType(int type) {
        this.type = type;
        return this;
    }
    public CommonDialog setTitle(String title){
        this.title = title;
        return this;
    }
    public CommonDialog setDailogCancelable(boolean isCancelable){
        // This uses DialogFragment's own cancelable flag and returns this so the call can be
        // chained.
        setCancelable(isCancelable);
        return this;
    }
}
