/*
 * Pairs a device with the home Wi-Fi. The user enters the password of the connected network, a
 * smart-link broadcaster sends the SSID and password, and a linked module's MAC is handed to the
 * presenter to bind the device. initData picks the linker, registers a connectivity receiver that
 * keeps the SSID label and connect button in sync, and asks the presenter for the bound device.
 * Dismissing the waiting dialog is the one stop point: its dismiss listener detaches the listener,
 * stops the linker and clears the connecting flag. Presenter results come back through the
 * IApLinkView methods.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.model.domain.BindResultBean;
import com.galnezo.intellect.model.domain.DeviceInfoBean;
import com.galnezo.intellect.presenter.ApLinkPresenter;
import com.galnezo.intellect.view.IApLinkView;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.sellavia.publicbase.utils.LogUtils;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.RxTool;
import com.vondear.rxtool.view.RxToast;

/**
 * 描     述：AP配网界面
 */

public class ApLinkActivity extends BaseActivity<ApLinkPresenter> implements IApLinkView {

    /**
     * Intent extra that selects the linker; 7 selects the multicast linker and is the default, and
     * any other value selects the sniffer linker.
     */
    public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_SMARTLINK_VERSION";
    TextView mSsid;
    EditText mSsidPWdEt;
    TextView mCurrentDeviceTv;
    TextView mSsidFrequency;
    TitleBarLayout title_layout;
    View button_connect;

    /**
     * Assigned only in initData, so connect, the dialog's dismiss listener and onDestroy rely on
     * initData having run first.
     */
    protected ISmartLinker mSmartLinker;
    /**
     * Created on the thread that constructs the activity, so runnables posted to it run on the UI
     * thread.
     */
    protected Handler mViewHandler = new Handler();
    private ProgressDialog mWaitingDialog;
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * True from a successful start until the waiting dialog is dismissed; it blocks a second start
     * while a run is active.
     */
    private boolean mIsConncting = false;

    private OnSmartLinkListener mOnSmartLinkListener = new OnSmartLinkListener() {

        // The linked module's MAC is what the presenter binds; the run keeps going until bind
        // success or failure dismisses the dialog.
        @Override
        public void onLinked(SmartLinkedModule module) {
            LogUtils.d("OnSmartLinkListener","onLinked"+"  "+module  );
            mPresenter.bindDevice(module.getMac());
        }

        @Override
        public void onCompleted() {
            LogUtils.d("OnSmartLinkListener","onCompleted");
        }

        // The toast and dismiss are posted through mViewHandler so they run on the UI thread
        // whatever thread calls this; the dismiss in turn stops the linker and resets the
        // connecting flag.
        @Override
        public void onTimeOut() {
            LogUtils.d("OnSmartLinkListener","onTimeOut");
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    RxToast.warning("链接超时,请重试");
                    mWaitingDialog.dismiss();
                }
            });

        }
    };

    /**
     * Launched for a result with request code 100; bindDeviceResult sets RESULT_OK so the caller
     * can tell a bind happened.
     */
    public static void newInstance(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ApLinkActivity.class),100);
    }
    /**
     * Fragment variant; the result comes back to the fragment under the same request code 100.
     */
    public static void newInstance(Fragment fragment) {
        fragment.startActivityForResult(new Intent(RxTool.getContext(), ApLinkActivity.class),100);
    }


    @Override
    protected void initListener() {
        super.initListener();

        title_layout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button_connect.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter = new ApLinkPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_connect:
                connect();
                break;
        }
    }

    /**
     * Ignored while a run is active, and a password that is blank after trimming is rejected with
     * a toast. The flag and dialog are set only after start returns, so if start throws, the
     * exception is printed and the screen stays ready for another try.
     */
    private void connect() {
        if (!mIsConncting) {
            if (TextUtils.isEmpty(mSsidPWdEt.getText().toString().trim())) {
                RxToast.warning("请输入WiFi密码");
                return;
            }
            try {
                mSmartLinker.setOnSmartLinkListener(mOnSmartLinkListener);
                mSmartLinker.setOthers("");
                // The SSID comes from the label the connectivity receiver fills, not from a fresh
                // Wi-Fi query.
                String ssid = mSsid.getText().toString().trim();
                String password = mSsidPWdEt.getText().toString().trim();
                mSmartLinker.start(this.getApplicationContext(),
                        password, ssid);
                mIsConncting = true;
                mWaitingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMessage("正在链接");
        // The cancel handler is empty; pressing the button dismisses the dialog, which runs the
        // dismiss listener below.
        mWaitingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Shared cleanup for cancel, timeout, Wi-Fi loss and bind results; detaching the listener
        // first keeps late callbacks from reaching a finished run.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mSmartLinker.setOnSmartLinkListener(null);
                mSmartLinker.stop();
                mIsConncting = false;
            }
        });
    }

    @Override
    protected void initData() {
        // A device id of 0 means nothing is bound; queryCurrentDeviceInfo below may replace this
        // text later.
        if (mPresenter.queryCurrentUserInfo().getDeviceId()==0){
            mCurrentDeviceTv.setText("当前没有绑定设备");
        }

        int smartLinkVersion = getIntent()
                .getIntExtra(EXTRA_SMARTLINK_VERSION,
                        7);
        if (smartLinkVersion == 7) {
            mSmartLinker = MulticastSmartLinker.getInstance();
        } else {
            mSmartLinker = SnifferSmartLinker.getInstance();
        }

        if (mSmartLinker instanceof MulticastSmartLinker) {
            ((MulticastSmartLinker) mSmartLinker).setMixType(2);
        }

        //注册网络变化监听器
        mWifiChangedReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on each connectivity change. When Wi-Fi is connected it shows the SSID and
                // band and enables connect; otherwise it disables the button and dismisses an open
                // waiting dialog, which stops any running link.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo!= null && networkInfo.isConnected()) {
                    mSsid.setText(getSSid());
                    button_connect.setEnabled(true);
                } else {
                    mSsid.setText("请先连接wifi");
                    button_connect.setEnabled(false);
                    if (mWaitingDialog.isShowing()){ mWaitingDialog.dismiss();}
                }
            }
        };
        // Registered here and unregistered in onDestroy.
        registerReceiver(mWifiChangedReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mPresenter.queryCurrentDeviceInfo();
    }

    /**
     * Reads the SSID and, as a side effect, refreshes the frequency label.
     */
    private String getSSid() {
        String ssid = getWIFISSID(this);
        setSSidFrequency();
        return ssid;
    }

    private void setSSidFrequency() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo=wifiManager.getConnectionInfo();
        // Only 2401 to 2499 MHz reads as 2.4G; every other value, for example 5180, shows 5G.
        mSsidFrequency.setText(is24GHz(wifiInfo.getFrequency())?"2.4G":"5G");
    }

    /**
     * The bounds are exclusive: 2412 gives true, while 2400 or 2500 give false.
     */
    private boolean is24GHz(int a) {
        return a > 2400 && a < 2500;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_ap_link;
    }


    public String getWIFISSID(Activity ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // From API 19 the SSID arrives wrapped in double quotes, so they are stripped and
        // "\"MyWifi\"" becomes MyWifi; older versions return it as is.
        if (Build.VERSION.SDK_INT < 19) {
            return info.getSSID();
        } else {
            return info.getSSID().replace("\"", "");
        }
    }

   /**
    * The listener is cleared before stopping so no callback lands on a destroyed activity, and
    * stop is called only for an active run. Unregistering is wrapped so a failure there is printed
    * instead of thrown.
    */
   @Override
    protected void onDestroy() {
        super.onDestroy();
        mSmartLinker.setOnSmartLinkListener(null);
        if (mIsConncting) {
            mSmartLinker.stop();
        }
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        try {
            unregisterReceiver(mWifiChangedReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismissing triggers the dismiss listener, which already stops the linker and resets the
     * flag; RESULT_OK is set before finish so the caller receives it.
     */
    @Override
    public void bindDeviceResult(BindResultBean bean) {
        mWaitingDialog.dismiss();
        RxToast.success("绑定设备成功");
        setResult(RESULT_OK);
        finish();
        mIsConncting=false;
    }

    /**
     * The dismiss stops the run, and the screen stays open so the user can try again.
     */
    @Override
    public void bindDeviceFail() {
        mWaitingDialog.dismiss();
        RxToast.error("绑定设备失败");
    }

    /**
     * A network status of 1 shows online; any other value shows offline.
     */
    @Override
    public void queryDeviceInfoResult(DeviceInfoBean bean) {
        String deviceStatus=bean.getData().getNetworkstatus()==1?"设备在线":"设备离线";
        mCurrentDeviceTv.setText("当前绑定设备:"+bean.getData().getDevicename()+","+deviceStatus+",设备网络信号灯显示绿色即可使用");
    }

    @Override
    public void queryDeviceInfoFail() {
        mCurrentDeviceTv.setText("当前没有绑定设备");
    }
}
