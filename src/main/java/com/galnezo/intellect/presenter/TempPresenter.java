/*
 * Drives a Bluetooth LE thermometer for one view and makes the server calls around it.
 * initBluetooth resets the shared BLEBluetoothManagerEx, sets the thermometer's service, notify
 * and write UUIDs, and registers mOnReceiverCallback under the "tempTrack" key. searchDeviceList
 * and connect then find and remember a device, and writeData sends bytes only to that remembered,
 * connected device. Incoming notifications either trigger a password reply or are cut down to a
 * reading for the view, and uploadTemp posts readings at most once per five seconds. The callbacks
 * check mView before reaching the view, and release clears it, so results that arrive after
 * release are dropped.
 */
package com.galnezo.intellect.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.TempDataBean;
import com.galnezo.intellect.model.domain.TempHourDataBean;
import com.galnezo.intellect.view.ITempView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.SpUtils;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 体温的中转器
 * 
 */
public class TempPresenter extends BasePresenter {
	private ITempView mView;//体温的view层对象

	/**
	 * Set by connect before the connection succeeds, and stays null until connect is called;
	 * writeData and disconnect both use this device's MAC address.
	 */
	private BluetoothDevice mBluetoothDevice = null;

	public TempPresenter(ITempView mView) {
		this.mView = mView;
	}

	/**
	 * 初始化蓝牙，一些参数的配置，回调的一些监听赋值
	 */
	public void initBluetooth() {
		// Releasing first makes every call start from a fresh client, so UUIDs and listeners left
		// on the shared singleton by earlier use, such as the scale's, do not carry over.
		BLEBluetoothManagerEx.getDefault().release();
		BLEBluetoothManagerEx.getDefault().initBluetoothClient();
		BLEBluetoothManagerEx.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_TEMP_TRACK_SERVICE);
		BLEBluetoothManagerEx.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_TEMP_TRACK_NOTIFY);
		BLEBluetoothManagerEx.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_TEMP_TRACK_WRITE);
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

		// The key must match the one release unregisters, and received bytes reach
		// mOnReceiverCallback only after this registration.
		BLEBluetoothManagerEx.getDefault().registReciveListener("tempTrack", mOnReceiverCallback);

	}


	/**
	 * 加载最近一次插入的数据集合
	 */
	public void queryTempLastInsertData() {
		//请求参数
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();

		// Any exception while building or enqueuing the request, including one from reading the
		// login info, is only printed, and the view then receives no result callback.
		try {
			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno",loginInfo.getUserno());
			jsonObject.put("roleid",roleId);


			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
			postRequest.getTmInHour(requestBody).enqueue(new Callback<TempHourDataBean>() {
				@Override
				public void onResponse(Call<TempHourDataBean> call, Response<TempHourDataBean> response) {
					// The view gets null for an unsuccessful HTTP status, for a body without data
					// and for a network failure alike, so it cannot tell these cases apart.
					if (mView == null) return;
					if (response.isSuccessful()) {
						System.out.println(response.body());
						TempHourDataBean bodyBean = response.body();
						if (bodyBean != null && bodyBean.getData() != null) {
							mView.queryLastInsertDatasResult(bodyBean);
						} else {
							mView.queryLastInsertDatasResult(null);
						}
					} else {
						mView.queryLastInsertDatasResult(null);
					}
				}

				@Override
				public void onFailure(Call<TempHourDataBean> call, Throwable t) {
					t.printStackTrace();
					if (mView != null) {
						mView.queryLastInsertDatasResult(null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最近一条体温数据，可以看出上次体温的结果
	 */
	public void queryTempLastCheckTime() {
		//请求参数
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();

		try {

			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno",loginInfo.getUserno());//userno
			jsonObject.put("roleid",roleId);


			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

			postRequest.getRecentTm(requestBody)
					.enqueue(new Callback<TempDataBean>() {
						@Override
						public void onResponse(Call<TempDataBean> call, Response<TempDataBean> response) {
							if (mView == null) return;
							// The flag is true only when the body carries data; an empty body and
							// an unsuccessful status both give false with null data.
							if (response.isSuccessful()) {
								System.out.println(response.body());
								TempDataBean bodyBean = response.body();
								if (bodyBean != null && bodyBean.getData() != null) {
									TempDataBean.DataBean data = bodyBean.getData();
									mView.queryLastCheckTimeResult(true, data);
								} else {
									mView.queryLastCheckTimeResult(false, null);
								}
							} else {
								mView.queryLastCheckTimeResult(false, null);
							}
						}

						@Override
						public void onFailure(Call<TempDataBean> call, Throwable t) {
							t.printStackTrace();
							if (mView != null) {
								mView.queryLastCheckTimeResult(false, null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 温度测试完，上传体温数据
	 * @param temp	体温数据
	 */
	private long mCurrentTime = 0;
	/**
	 * Returns without a request when the reading is below 1, or when the last accepted upload was
	 * less than 5000 ms ago. Example: after an upload accepted at t=10000, a call at t=13000 is
	 * dropped (3000 < 5000) and one at t=15500 is sent. Readings below 1 are rejected before the
	 * time check, so they do not restart the window.
	 */
	public void uploadTemp(float temp) {
		if(temp<1)return;
		long curTime = System.currentTimeMillis();
		if(curTime-mCurrentTime<5000){
			return;
		}
		// The accepted time is also sent as the record's timestamp, so the stored time is when
		// this method accepted the reading.
		mCurrentTime = curTime;
		// Keeps one decimal place, e.g. 36.48 becomes "36.5"; the decimal separator is always a
		// point.
		String tempStr = String.format(Locale.US, "%.1f", temp);
		//请求参数
		LoginInfo loginInfo = IntellectConfig.getLoginInfo();
		int roleId = IntellectDao.queryRoleId();


		try {
			Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
			ApiService postRequest = retrofit.create(ApiService.class);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userno", loginInfo.getUserno());
			jsonObject.put("temperature",tempStr);
			jsonObject.put("timestamp", mCurrentTime);
			jsonObject.put("roleid",roleId);

			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
			// The response is only printed, and the view is never told whether the upload worked.
			postRequest.insertTm(requestBody)
					.enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							if (response.isSuccessful()) {
								System.out.println(response.body());
							}
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//回调，拿到体温数据
	private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {
		@Override
		public void onReceiver(byte[] recData) {
			// Two kinds of message are handled: the exact text "passcode", and any text containing
			// the "suring:" marker. Anything else is ignored.
			String recievStr = new String(recData);
			if ("passcode".equals(recievStr)) {
				// The password saved under KEY_TEMP_PWD is written back, with a default when none
				// is stored, and then the single byte 0x01 follows. The two writes go out in this
				// order, and writeData skips each one if nothing is connected.
				String connectPwd = SpUtils.getString(IntellectConfig.KEY_TEMP_PWD, "123456");
				writeData(connectPwd.getBytes());
				writeData(new byte[]{0x01});
			} else {
				if (!TextUtils.isEmpty(recievStr) && recievStr.contains("suring:")) {
					// Keeps what lies between the 7-character marker and the last character. For
					// example, "abcsuring:36.5#" gives "36.5". The end index is the text length
					// minus one, so at least one character must follow the marker.
					recievStr = recievStr.substring(recievStr.indexOf("suring:") + 7, recievStr.length() - 1);
					if (mView != null) {
						mView.receiveTempValue(recievStr);
					}
				}
			}
		}
	};


	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// mView is cleared first, so callbacks that fire while scanning stops and the link is
		// released find no view. The listener key matches the one registered in initBluetooth.
		mView = null;
		stopLeScan();
		disconnect();
		BLEBluetoothManagerEx.getDefault().unregistReciveListener("tempTrack");
		BLEBluetoothManagerEx.getDefault().release();
	}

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
		// Does nothing after release. A running scan is stopped before the new callback is
		// installed, and statuses other than start and finish are ignored.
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
		// Stored before connecting and kept even when the connection fails, so a later disconnect
		// still targets this device.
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

	/**
	 * 写入指令
	 */
	public void writeData(byte[] data) {
		// Silently drops the data after release, before connect has chosen a device, or while that
		// device is not connected. onWriteFinish is reached only through the callback given to
		// sendData.
		if (mView == null) return;
		if (mBluetoothDevice == null) return;
		String macAddress = mBluetoothDevice.getAddress();
		boolean isConnect = BLEBluetoothManagerEx.getDefault().isConnect(macAddress);
		if (!isConnect) return;
		BLEBluetoothManagerEx.getDefault().sendData(macAddress, data, new BLEBluetoothManagerEx.BluetoothWriteCallback() {
			@Override
			public void onFinish(int status) {
				if (mView != null) {
					mView.onWriteFinish(status);
				}
			}
		});
	}

}
