/*
 * Hosts the app's main screen, where a bottom navigation bar swaps the home, detail and mine
 * fragments inside one container. The base-class hooks create the presenter, clear stale
 * fragments, show home, load the login status, request permissions, start the step-count service
 * and attach the bar's listener. switchFragment hides the shown fragment and adds or shows the
 * chosen one, and mCurrentFragment is its only record of which fragment is shown. The activity is
 * registered on the EventBus from onCreate to onDestroy. Back must be pressed twice within two
 * seconds to leave, and instance state is not saved.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.manager.FragmentCreator;
import com.galnezo.intellect.presenter.MainPresenter;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.IMainView;
import com.sellavia.publicbase.base.MainActivityFlag;
import com.tbruyelle.rxpermissions2.Permission;
import com.vondear.rxtool.view.RxToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: MainActivity
 * @Description: 主界面
 */
public class MainActivity extends BaseActivity<MainPresenter> implements IMainView, MainActivityFlag {

    /**
     * 底部导航组件
     */
    BottomNavigationView mBottomNavigationView;
    /**
     * Fragment管理器
     */
    private FragmentManager mFragmentManager;
    /**
     * The fragment now shown, or null before the first switch. switchFragment compares the next
     * fragment with it to skip a redundant transaction, and hides it before showing the next one.
     */
    private Fragment mCurrentFragment;
    /**
     * 退出标识位，只有双击才程序退出
     */
    private boolean exitFlag = false;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 初始化逻辑层
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter gets this activity as its view and replaces whatever the base call set.
        mPresenter = new MainPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering makes messageEvent receive Integer posts on the main thread. The matching
        // unregister in onDestroy stops the bus from keeping a reference to this activity after it
        // is destroyed.
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册事件
        EventBus.getDefault().unregister(this);
        //移除已存在的Fragment
        mFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        // A transaction is built only when fragments are actually attached.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            // This runs after the state may already have been saved, where a plain commit would
            // throw. Losing the state is acceptable because the activity is being destroyed
            // anyway.
            transaction.commitAllowingStateLoss();
        }

        //销毁步数采集服务
        mPresenter.destroyStepCountService(this);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        //移除已存在的Fragment，避免重复创建
        mFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        }

        // Index 0 is taken to be the home item. The next call also selects it by id.
        mBottomNavigationView.getMenu().getItem(0).setChecked(true);
        //默认跳转首页
        mBottomNavigationView.setSelectedItemId(R.id.menu_home);
        // 不对图标着色，显示图标原本颜色
        mBottomNavigationView.setItemIconTintList(null);
        //默认选择第一个Fragment
        mCurrentFragment = null;
        // mCurrentFragment was just reset, so the first switch only adds and shows home and hides
        // nothing.
        switchFragment(IntellectConfig.FRAGMENT_HOME);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        //默认为首页
        mBottomNavigationView.setSelectedItemId(R.id.menu_home);
        // These calls check items 1 and then 0, then home by id, so the last call leaves home as
        // the checked item.
        mBottomNavigationView.getMenu().getItem(1).setChecked(true);
        mBottomNavigationView.getMenu().getItem(0).setChecked(true);
        mBottomNavigationView.getMenu().findItem(R.id.menu_home).setChecked(true);
        // After 500 ms this clicks the home item's view on the main thread. The click goes through
        // the selection listener to switchFragment, which makes no change if the creator returns
        // the home instance already shown.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mBottomNavigationView.findViewById(R.id.menu_home).performClick();
            mBottomNavigationView.invalidate();
        }, 500);
        // 获取用户登录状态
        messageEvent(mPresenter.fetchLoginStatus());
        //申请必要权限
        mPresenter.requestPermission(MainActivity.this);
        // 初始化步数采集服务
        mPresenter.initStepCountService(this);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        super.initListener();
        // The listener returns true for every id, including unknown ones, so the bar always marks
        // the tapped item as selected. Only the three known ids switch fragments.
        mBottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            //点击底部导航栏，Fragment进行切换
            switch (item.getItemId()) {
                case R.id.menu_home:
                    switchFragment(IntellectConfig.FRAGMENT_HOME);
                    break;
                case R.id.menu_detail:
                    switchFragment(IntellectConfig.FRAGMENT_DETAIL);
                    break;
                case R.id.menu_mine:
                    switchFragment(IntellectConfig.FRAGMENT_MINE);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Fragment切换逻辑
     *
     * @param position 要切换的位置
     */
    private void switchFragment(int position) {
        //隐藏键盘
        AppUtils.hideSoftKeyboard(this);
        //获取Fragment
        Fragment fragment = FragmentCreator.getDefault().getFragment(position);
        //开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //隐藏上一个Fragment
        if (mCurrentFragment != fragment) {
            // On the first switch there is nothing to hide. The fragment is added only if it is
            // not yet attached, because adding an attached fragment again throws.
            if (mCurrentFragment == null) {
                if (!fragment.isAdded()) {
                    //添加到Fragment管理器
                    transaction.add(R.id.fl_container, fragment);
                }
                transaction.show(fragment);
            } else {
                // With home shown and mine tapped, home is hidden, mine is added if new and then
                // shown. Tapping home again hides mine and only shows home, which is already
                // added.
                if (mCurrentFragment.isAdded()) {
                    transaction.hide(mCurrentFragment);
                }
                if (!fragment.isAdded()) {
                    //添加到Fragment管理器
                    transaction.add(R.id.fl_container, fragment);
                }
                transaction.show(fragment);
            }
            // The current fragment is updated before the commit, which runs asynchronously. A
            // switch made right after this one will therefore hide this fragment.
            mCurrentFragment = fragment;
            transaction.commit();
        }
    }

    /**
     * 按两次back退出APP
     */
    @Override
    public void onBackPressed() {
        // The first press sets the flag and shows a toast, and a timer clears the flag after 2000
        // ms. Only a second press inside that window reaches the default back handling, which
        // closes the screen.
        if (!exitFlag) {
            exitFlag = true;
            RxToast.info("再按一次退出程序");
            new Handler().postDelayed(() -> exitFlag = false, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Integer loginStatusCode) {
    }

    /**
     * 不保存状态
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void accept(Permission permission) throws Exception {
        // Only a denial that still allows a rationale starts another request. Denials where the
        // rationale flag is false only show nothing.
        if (!permission.granted) {
            if (permission.shouldShowRequestPermissionRationale) {
                RxToast.warning("亲爱的用户，强烈建议您给与相应的权限，否则会出现无法连接设备的问题！", 1);
                // The counter goes 0 to 1 to 2, so at most two extra requests are made per
                // activity instance.
                if (requestPermissionCount < 2) {
                    requestPermissionCount++;
                    //请求必要权限
                    mPresenter.requestPermission(MainActivity.this);
                }
            }
        }
    }

    /**
     * This counter belongs to this instance and restarts at 0 when the activity is recreated.
     */
    private int requestPermissionCount = 0;

    @Override
    public void noRequiredPermission(String[] permissions) {
    }
}
