/*
 * Lets the user turn a temperature setting on or off and change a connection password. The switch
 * state is stored under KEY_OPEN_TEMP_WARM and mirrored by an expandable panel. initView restores
 * both from the stored value, which defaults to on. The switch listener writes every change back
 * and opens or closes the panel. Tapping the change-password view opens an InputPwdDialog.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.fennevio.view.ExpandLayout;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.ui.widget.InputPwdDialog;
import com.sellavia.publicbase.utils.SpUtils;

public class TempSettingActivity extends BaseActivity {

    SwitchCompat switchcompat_temp;
    ExpandLayout expand_layout_temp;
    View tv_change_connect_pwd;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TempSettingActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        // initExpand sets the panel's starting state here, while the listener uses expand and
        // collapse for later changes.
        if (SpUtils.getBoolean(IntellectConfig.KEY_OPEN_TEMP_WARM, true)) {
            switchcompat_temp.setChecked(true);
            expand_layout_temp.initExpand(true);
        } else {
            switchcompat_temp.setChecked(false);
            expand_layout_temp.initExpand(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        switchcompat_temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expand_layout_temp.expand();
                    SpUtils.setBoolean(IntellectConfig.KEY_OPEN_TEMP_WARM, true);
                } else {
                    expand_layout_temp.collapse();
                    SpUtils.setBoolean(IntellectConfig.KEY_OPEN_TEMP_WARM, false);
                }
            }
        });
        // The activity itself handles this click, which is routed through onClick below.
        tv_change_connect_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_change_connect_pwd) {
            showPasswordDialog();
        }
    }

    /**
     * Kept so showPasswordDialog can tell whether a dialog is already on screen.
     */
    InputPwdDialog mInputPwdDialog = null;

    private void showPasswordDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated taps don't stack dialogs.
        if (mInputPwdDialog == null || !mInputPwdDialog.isShowing()) {
            mInputPwdDialog = new InputPwdDialog(TempSettingActivity.this);
            mInputPwdDialog.show();
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_temp_setting;
    }
}
