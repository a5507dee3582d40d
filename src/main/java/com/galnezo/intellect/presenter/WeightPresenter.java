/*
 * Drives a Bluetooth LE scale for one view and keeps the server records of weight and of the
 * role's height, age and sex. initBluetooth resets the shared BLEBluetoothManagerEx with the
 * scale's UUIDs, registers mOnReceiverCallback under the "weight" key and creates a ResolveManager
 * once. Received bytes are pushed into that manager. Each resolved reading is combined with
 * mInfoBean into mWeighInfo and handed to the view through mMainHandler. mInfoBean is filled only
 * by a successful queryWHDataInfo, so that query must finish before weighing for body composition
 * to be calculated. uploadWeightData sends at most one reading per five seconds, and release
 * clears mView so late callbacks are dropped.
 */
package com.galnezo.intellect.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.Fragment;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.InfoBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.model.domain.WeightDataBean;
import com.galnezo.intellect.view.IWeightView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.ResolveManager;
import com.quataro.sdk.resolve.WeighInfo;
import com.quataro.sdk.resolve.WeighResolve;
import com.vondear.rxtool.RxTool;

import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeightPresenter extends BasePresenter {
	private IWeightView mView;//体重的view层对象
	/**
	 * Created by initBluetooth only while null, and cleared by release or closeResolveManager;
	 * while it is null, received bytes are discarded.
	 */
	private ResolveManager resolveManager = null;

	private BluetoothDevice mBluetoothDevice = null;//连接的蓝牙设备对象

	/**
	 * One instance reused for every reading. calculate updates it in place and the same object
	 * reaches the view each time, so without mInfoBean it keeps whatever values it held before.
	 */
	private WeighInfo mWeighInfo = new WeighInfo();//体重的model层对象

	/**
	 * Height, age and sex of the current role, set by queryWHDataInfo; it stays null until that
	 * query returns data and is never reset here.
	 */
	private InfoBean mInfoBean;

	public WeightPresenter(IWeightView mView) {
		this.mView = mView;
	}

	@Override
	public void release() {
		// mView is cleared before the manager is closed, so a resolve result already posted finds
		// no view when it runs.
		mView = null;
		if (resolveManager != null) {
			resolveManager.close();
			resolveManager = null;
		}
		BLEBluetoothManagerEx.getDefault().unregistReciveListener("weight");
		BLEBluetoothManagerEx.getDefault().release();
	}

	/**
	 * 关闭并释放数据解析管理器
	 */
	public void closeResolveManager() {
		// Bytes that arrive after this are dropped; calling initBluetooth again creates a new
		// manager, because creation only happens while the field is null.
		if (resolveManager != null) {
			resolveManager.close();
			resolveManager = null;
		}
	}

	/**
	 * 初始化蓝牙，一些参数的配置，回调的一些监听赋值
	 */
	public void initBluetooth() {
		// Releasing first starts from a fresh client, so settings left on the shared singleton by
		// earlier use, such as the thermometer's, do not carry over.
		BLEBluetoothManagerEx.getDefault().release();
		BLEBluetoothManagerEx.getDefault().initBluetoothClient();
		BLEBluetoothManagerEx.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_WEIGHT_SERVICE);
		BLEBluetoothManagerEx.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_WEIGHT_NOTIFY);
		BLEBluetoothManagerEx.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_WEIGHT_WRITE);


		//BLE4.0订阅的回调，非常重要！！
		BLEBluetoothManagerEx.getDefault().registReciveListener("weight", mOnReceiverCallback);
		BLEBluetoothManagerEx.getDefault().setConnectStatusListener(new BLEBluetoothManagerEx.IConnectStatusListener() {
			@Override
			public void onConnectStatusChanged(String macAddress, int connectStatus) {
				if (mView == null) return;
				// 32：连接已断开
				if (connectStatus == 32) {
					mView.onDisconnected();
				}
			}
		});
		// Guarded so that a repeated initBluetooth keeps the existing manager and its listener
		// instead of creating and subscribing a second one.
		if (resolveManager == null) {
			resolveManager = ResolveManager.getInstance(RxTool.getContext());
			resolveManager.setOnWeighResolveListener(resolve -> {
				// Without a height/age/sex record the calculation is skipped, but the raw resolve
				// is still shown, together with mWeighInfo in its previous state.
				if (mInfoBean != null) {
					mWeighInfo.calculate(resolve, mInfoBean.getHeight(), mInfoBean.getAge(), mInfoBean.getSex());
				}
				if (mView != null) {
					// The view is reached through mMainHandler rather than from the listener's
					// thread. mView is checked again inside the task because release may run
					// between posting and running.
					mMainHandler.post(() -> {
						if (mView != null) {
							mView.receiveWeightValue(resolve, mWeighInfo);
						}
					});
				}
			});
		}
	}

	/**
	 * 接收到的数据，直接交给解析管理器解析
	 */
	private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {
		@Override
		public void onReceiver(byte[] recData) {
			if (resolveManager != null) {
				resolveManager.pushData(recData);
			}
		}
	};


	/**
	 * 检测设备是否支持蓝牙
	 */
	public boolean checkSupported() {
		return BLEBluetoothManagerEx.getDefault().checkSupported();
	}

	/**
	 * 校验蓝牙可用
	 */
	public boolean checkEnable() {
		return BLEBluetoothManagerEx.getDefault().checkEnable();
	}

	/**
	 * Fragment跳转请求打开蓝牙
	 */
	public void gotoRequestEnableActivity(Fragment context) {
		BLEBluetoothManagerEx.getDefault().gotoRequestEnableActivity(context);
	}

	/**
	 * 蓝牙断开连接
	 */
	public void disconnect() {
		if (mBluetoothDevice != null) {
			BLEBluetoothManagerEx.getDefault().disConnection(mBluetoothDevice.getAddress());
		} else {
			BLEBluetoothManagerEx.getDefault().disConnection(null);
		}
	}

	/**
	 * 搜索设备
	 * @param searchName 指定设备名称
	 */
	public void searchDeviceList(String searchName) {
		if (mView == null) return;
		BLEBluetoothManagerEx.getDefault().stopLeScan();
		BLEBluetoothManagerEx.getDefault().setSearchCallback(new BLEBluetoothManagerEx.BluetoothSearchCallback() {
			@Override
			public void onResult(int status, List<SearchResult> bluetoothList) {
				if (mView == null) return;
				switch (status) {
					// 开始搜索
					case IntellectConfig.STATE_BLUETOOTH_SEARCH_START:
						mView.startBluetoothDiscover();
						break;

					// 搜索结束
					case IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH:
						mView.startBluetoothDiscoverFinish(bluetoothList);
						break;
				}
			}
		});
		BLEBluetoothManagerEx.getDefault().startSearch(searchName);
	}

	/**
	 * 停止搜索
	 */
	public void stopLeScan() {
		BLEBluetoothManagerEx.getDefault().stopLeScan();
	}

	/**
	 * 连接设备
	 *
	 */
	public void connect(BluetoothDevice bluetoothDevice) {
		if (mView == null) return;
		mBluetoothDevice = bluetoothDevice;
		BLEBluetoothManagerEx.getDefault().startConnect(mBluetoothDevice, new BaseBluetoothManager.ConnectBlueCallBack() {
			@Override
			public void onStartConnect() {
				if (mView != null) {
					mView.onStartConnect();
				}
			}

			@Override
			public void onConnectSuccess(BluetoothDevice blueToothDevice, BluetoothSocket bluetoothSocket) {
				if (mView != null) {
					mView.onConnectSuccess(blueToothDevice);
				}
			}

			@Override
			public void onConnectFail(BluetoothDevice device, String error) {
				if (mView != null) {
					mView.onConnectFail(device, error);
				}
			}
		});
	}

	private long mCurrentTime = 0;
	/**
	 * Drops the call when the last accepted upload was less than 5000 ms ago; the first call
	 * passes because mCurrentTime starts at 0. Example: after an upload accepted at t=20000, calls
	 * at t=22000 and t=24999 are dropped and one at t=25000 is sent. The accepted time doubles as
	 * the record's timestamp.
	 */
	public void uploadWeightData(WeighResolve resolve) {
		long curTime = System.currentTimeMillis();
		if (curTime - mCurrentTime < 5000) return;
		mCurrentTime = curTime;
		float weight = resolve.getWeight();
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();
		// Errors while building or enqueuing the request, including one from reading the login
		// info, are only printed, and the view then gets no uploadComplate callback.
		try {
			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno", loginInfo.getUserno());
			// The weight goes in as a JSON number exactly as resolved, with no rounding.
			jsonObject.put("weight", weight);
			jsonObject.put("timestamp", mCurrentTime);
			jsonObject.put("roleid", roleId);
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
			postRequest.insertWt(requestBody)
					.enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							if (mView == null) return;
							// Success means only a 2xx status; the body is printed but not
							// checked.
							if (response.isSuccessful()) {
								System.out.println(response.body());
								mView.uploadComplate(true);
							} else {
								mView.uploadComplate(false);
							}
						}
						@Override
						public void onFailure(Call<String> call, Throwable t) {
							t.printStackTrace();
							if (mView != null) {
								mView.uploadComplate(false);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询最近一条体重数据
	 */
	public void queryLastInsertWeightInfo() {

		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();
		try {

			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno",loginInfo.getUserno());
			jsonObject.put("roleid",roleId);


			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
			postRequest.getRecentWt(requestBody).enqueue(new Callback<WeightDataBean>() {
				@Override
				public void onResponse(Call<WeightDataBean> call, Response<WeightDataBean> response) {
					if (mView == null) return;
					// The view receives null for a failed status, a body without data and a
					// network failure alike.
					if (response.isSuccessful()) {
						System.out.println(response.body());

						WeightDataBean weightDataBean = response.body();
						if (weightDataBean != null && weightDataBean.getData() != null) {
							mView.queryLastTimeDataResult(weightDataBean);
						} else {
							mView.queryLastTimeDataResult(null);
						}

					} else {
						mView.queryLastTimeDataResult(null);
					}
				}

				@Override
				public void onFailure(Call<WeightDataBean> call, Throwable t) {
					t.printStackTrace();
					if (mView != null) {
						mView.queryLastTimeDataResult(null);
					}
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 查询上次插入的身高体重对应关系
	 */
	public void queryWHDataInfo() {

		//请求参数
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();
		try {
			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno",loginInfo.getUserno());
			jsonObject.put("roleid",roleId);


			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
			postRequest.getWtHtRelaVo(requestBody)
					.enqueue(new Callback<WHDataBean>() {
						@Override
						public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {
							if (mView == null) return;
							if (response.isSuccessful()) {
								System.out.println(response.body());
								WHDataBean WHdataBean = response.body();
								if (WHdataBean != null && WHdataBean.getData() != null) {
									// true with data means a stored height/weight relation exists.
									// true with null means the request worked but nothing is
									// stored. false means the request failed, so the view can tell
									// "none yet" from an error.
									// The role's height, age and sex are what the body
									// composition of the coming weighing is computed from.
									mInfoBean = toInfoBean(WHdataBean.getData());
									mView.queryWHDataResult(true, WHdataBean);
								} else {
									mView.queryWHDataResult(true, null);
								}
							} else {
								mView.queryWHDataResult(false, null);
							}
						}

						@Override
						public void onFailure(Call<WHDataBean> call, Throwable t) {
							t.printStackTrace();
							if (mView != null) {
								mView.queryWHDataResult(false, null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height in cm, age in whole years from the stored birth date (epoch ms), sex 1 male / 0
	 * female.
	 */
	private static InfoBean toInfoBean(WHDataBean.DataBean data) {
		// Age is counted from calendar fields in the device's default time zone: the year
		// difference, minus one if this year's month and day come before the birth month and day.
		// Month*100+day orders dates within a year. Example: birth month index 7, day 15 gives
		// 715; now month 2, day 10 gives 210, so a year difference of 34 becomes 33.
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(data.getAge());
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		// The height text is parsed as a float and truncated toward zero, so "172.8" becomes 172;
		// text that is not a number makes parseFloat throw.
		return new InfoBean((int) Float.parseFloat(data.getHeight()), age, data.getGender(), 0);
	}

	/**
	 * 插入身高体重对应关系
	 */
	public void insertWtHtRela(String height, long age, int sex) {
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();
		long timestamp = System.currentTimeMillis();
		try {
			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno", loginInfo.getUserno());
			jsonObject.put("roleid", roleId);
			// The value is sent unchanged under "age", and toInfoBean reads the stored age back as
			// a birth date in epoch milliseconds.
			jsonObject.put("age", age);
			jsonObject.put("height", height);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("gender", sex);
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
			postRequest.insertWtHtRela(requestBody)
					.enqueue(new Callback<WHDataBean>() {
						@Override
						public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {
							if (mView == null) return;
							if (response.isSuccessful()) {
								System.out.println(response.body());
								WHDataBean WHdataBean = response.body();
								// Success here also requires data in the response body. mInfoBean
								// is not updated, so the new values are used in the calculation
								// only after queryWHDataInfo runs again.
								if (WHdataBean != null && WHdataBean.getData() != null) {
									mView.insertWHDataResult(true);
								} else {
									mView.insertWHDataResult(false);
								}
							} else {
								mView.insertWHDataResult(false);
							}
						}

						@Override
						public void onFailure(Call<WHDataBean> call, Throwable t) {
							t.printStackTrace();
							if (mView != null) {
								mView.insertWHDataResult(false);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
