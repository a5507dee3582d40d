/*
 * Connects an Android view to the shared BLE manager singleton for a pillow device. The
 * constructor resets that manager by disconnecting and stopping any scan, sets its service, notify
 * and write UUIDs and the device name, and registers mOnReceiverCallback under the key
 * "intellectPillow". release undoes this and nulls the view. Outgoing commands are built by CMD
 * and sent through writeData, and most device-setting commands include the settings byte from
 * getData2. Incoming frames are checked for the header, routed by their type byte to the system,
 * music or pillow-state parsers, and the parsed values go to the view.
 */
package com.galnezo.intellect.presenter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.FragmentActivity;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManager;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.domain.IntellectPillowEntity;
import com.galnezo.intellect.model.domain.MusicBean;
import com.quataro.sdk.resolve.BytesUtil;
import com.galnezo.intellect.util.CMD;
import com.galnezo.intellect.view.IntellectPillowView;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntellectPillowPresenter extends BasePresenter {

    /**
     * Set to null by release; every view call below is guarded against null, so manager callbacks
     * that arrive after release are dropped.
     */
    private IntellectPillowView mView;

    /**
     * Assumes each frame has at least three bytes, because byte 0 and byte 2 are read without a
     * length check.
     */
    private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {

        @Override public void onReceiver(byte[] bytes) {
            // Masking with 0xFF turns the signed byte into 0–255, so a header above 0x7F still
            // compares correctly; for example, byte -86 becomes 170.
            int start = bytes[0] & 0xFF;
            if (start != CMD.getHeader()) {
                LogUtils.e("IntellectPillowPresenter", "指令头部不正确："+BytesUtil.byteToHex((byte)start));
                return;
            }
            // 2 数据标识
            int type = bytes[2] & 0xFF;
            // Byte 2 selects the parser: 5 goes to system info, 9 to music, and 0x20 or 0x21 to
            // pillow state; any other type is only logged as hex.
            switch (type) {
                case 5:
                    // 系统初始化信息
                    dispatchSysInit(bytes);
                    break;
                case 9:
                    // 音乐
                    dispatchMusic(bytes);
                    break;
                case 32: // 0x20
                case 33: // 0x21
                    // 返回枕头状态数据
                    dispatchPillowState(bytes);
                    break;
                default:
                    String hex = BytesUtil.byteArrayToHexString(bytes);
                    LogUtils.e(hex);
            }
        }
    };

    /**
     * Holds the songs completed by dispatchMusic across many frames; queryMusicList empties it
     * before a new query, while mMusicBean holds the one song whose name is still arriving and is
     * null between songs.
     */
    private List<MusicBean> mMusicList = new ArrayList<>();
    private MusicBean mMusicBean = null;


    /**
     * Disconnecting and stopping the scan first clears any session left on the shared singleton
     * before new UUIDs and a name are set; the notify descriptor UUID is given the same value as
     * the notify UUID.
     */
    public IntellectPillowPresenter(IntellectPillowView view, String deviceName) {

        this.mView = view;

        // 断开连接
        BLEBluetoothManager.getDefault().disConnection();
        // 停止扫描
        BLEBluetoothManager.getDefault().stopLeScan();
        // UUID
        BLEBluetoothManager.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_BLUETRUM_SERVICE);
        BLEBluetoothManager.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_BLUETRUM_NOTIFY);
        BLEBluetoothManager.getDefault().setNotifyDescUUID(IntellectConfig.UUID_BLUETOOTH_BLUETRUM_NOTIFY);
        BLEBluetoothManager.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_BLUETRUM_WRITE);
        // 设备名
        BLEBluetoothManager.getDefault().setDeviceName(deviceName);
        // 注册数据监听
        BLEBluetoothManager.getDefault().registReciveListener("intellectPillow", mOnReceiverCallback);
    }

    /**
     * 获取枕头温度
     */
    public void fetchIntellectPillowTemp() {

        if (mView == null) return;

        // Builds 23 labels from 26° to 48°, so label i stands for 26 + i, the same mapping that
        // getTempIndex inverts.
        List<String> tempDataList = new ArrayList<>();
        tempDataList.add("26°");
        tempDataList.add("27°");
        tempDataList.add("28°");
        tempDataList.add("29°");
        tempDataList.add("30°");
        tempDataList.add("31°");
        tempDataList.add("32°");
        tempDataList.add("33°");
        tempDataList.add("34°");
        tempDataList.add("35°");
        tempDataList.add("36°");
        tempDataList.add("37°");
        tempDataList.add("38°");
        tempDataList.add("39°");
        tempDataList.add("40°");
        tempDataList.add("41°");
        tempDataList.add("42°");
        tempDataList.add("43°");
        tempDataList.add("44°");
        tempDataList.add("45°");
        tempDataList.add("46°");
        tempDataList.add("47°");
        tempDataList.add("48°");
        mView.fetchTempDataResult(tempDataList);
    }

    /**
     * Maps a temperature to its label index, which within range equals temp - 26 (for example, 30
     * gives 4); anything below 26 or above 48 returns 0, the same index as 26.
     */
    public int getTempIndex(int temp) {

        if (temp < 26 || temp > 48) {
            return 0;
        }

        Map<Integer, Integer> temps = new HashMap<>();
        temps.put(26, 0);
        temps.put(27, 1);
        temps.put(28, 2);
        temps.put(29, 3);
        temps.put(30, 4);
        temps.put(31, 5);
        temps.put(32, 6);
        temps.put(33, 7);
        temps.put(34, 8);
        temps.put(35, 9);
        temps.put(36, 10);
        temps.put(37, 11);
        temps.put(38, 12);
        temps.put(39, 13);
        temps.put(40, 14);
        temps.put(41, 15);
        temps.put(42, 16);
        temps.put(43, 17);
        temps.put(44, 18);
        temps.put(45, 19);
        temps.put(46, 20);
        temps.put(47, 21);
        temps.put(48, 22);
        // Every key from 26 to 48 is present, so after the range guard the lookup is never null
        // when it is unboxed.
        return temps.get(temp);
    }

    /**
     * Nulls the view first so callbacks that are still running stop reaching it, then unregisters
     * the same key the constructor used before releasing the manager.
     */
    @Override public void release() {

        mView = null;

        // 注销数据监听
        BLEBluetoothManager.getDefault().unregistReciveListener("intellectPillow");
        // 释放资源
        BLEBluetoothManager.getDefault().release();
    }

    /**
     * 申请权限
     */
    public void requestPermission(FragmentActivity activity) {

        if (mView == null) return;

        // When both location permissions are already granted, the view gets both names through
        // noRequiredPermission and no request is made.
        if (PermissionUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 已包含所有需要的权限
            mView.noRequiredPermission(new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            });
        } else {
            // 构造权限申请器
            RxPermissions rxPermissions = new RxPermissions(activity);
            // requestEach emits one Permission per requested name, so view.accept can be called
            // twice for a single request.
            rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Permission>() {
                @Override public void accept(Permission permission) throws Exception {
                    if (mView != null) {
                        mView.accept(permission);
                    }
                }
            });
        }
    }


    public boolean checkSupported() {
        return BLEBluetoothManager.getDefault().checkSupported();
    }

    public boolean checkEnable() {
        return BLEBluetoothManager.getDefault().checkEnable();
    }

    public void gotoRequestEnableActivity(Activity activity) {
        BLEBluetoothManager.getDefault().gotoRequestEnableActivity(activity);
    }

    /**
     * 获取蓝牙设备列表
     */
    public void getDeviceList() {

        // Stopping the scan before installing the callback and starting again means only one scan
        // runs, and its results reach this callback.
        if (mView == null) return;

        // 停止扫描
        BLEBluetoothManager.getDefault().stopLeScan();
        // 设置结果回调
        BLEBluetoothManager.getDefault()
            .setCallback(new BLEBluetoothManager.BluetoothStartLeScanCallback() {
                @Override
                public void onResult(int type, List<BluetoothDevice> dates) {

                    if (mView == null) return;

                    // Only the search-start and search-finish states are forwarded; any other type
                    // is ignored, and the device list is passed only on finish.
                    switch (type) {
                        case IntellectConfig.STATE_BLUETOOTH_SEARCH_START:
                            mView.startBluetoothDiscover();
                            break;
                        case IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH:
                            mView.startBluetoothDiscoverFinish(dates);
                            break;
                    }
                }
            });
        // 开始扫描
        BLEBluetoothManager.getDefault().startLeScan();
    }

    public void stopLeScan() {
        BLEBluetoothManager.getDefault().stopLeScan();
    }

    /**
     * Needs a non-null device because its MAC address is read directly; the socket given on
     * success is not passed to the view.
     */
    public void connect(BluetoothDevice device) {

        if (mView == null) return;

        String macAddress = device.getAddress();
        BLEBluetoothManager.getDefault().connect(macAddress, new BaseBluetoothManager.ConnectBlueCallBack() {
            @Override public void onStartConnect() {

                if (mView != null) {
                    mView.onStartConnect();
                }
            }

            @Override public void onConnectSuccess(BluetoothDevice bluetoothDevice,
                BluetoothSocket socket) {

                if (mView != null) {
                    mView.onConnectSuccess(bluetoothDevice);
                }
            }

            @Override public void onConnectFail(BluetoothDevice bluetoothDevice, String msg) {

                if (mView != null) {
                    mView.onConnectFail(bluetoothDevice, msg);
                }
            }
        });
    }

    /**
     * 获取音乐列表
     */
    public void queryMusicList() {
        // Clearing first makes the list hold only songs reported after this query; writeData may
        // still drop the request if there is no connection.
        mMusicList.clear();
        byte[] cmd4MusicList = CMD.getMusicListWithIndex(0xFFFF, 0xFFFF);
        writeData(cmd4MusicList);
    }

    /**
     * 获取音乐总数
     */
    public void queryMusicTotal() {
        byte[] cmd4MusicTotal = CMD.getMusicTotal();
        writeData(cmd4MusicTotal);
    }

    /**
     * 模块当前的系统状态与播放器数据等信息上报
     */
    public void querySystemInfo() {
        byte[] cmd4QuerySystemInfo = CMD.getQuerySystemModeType();
        writeData(cmd4QuerySystemInfo);
    }

    /**
     * 设置音量
     *
     * @param volume
     */
    public void setMusicVolumeValue(int volume) {
        byte[] cmd4SetMainVolume = CMD.getCmd4SetMainVolume(volume);
        writeData(cmd4SetMainVolume);
    }

    /**
     * 设置播放序号
     *
     * @param index
     */
    public void setPlayIndex(int index) {
        byte[] cmd4SetPlayIndex = CMD.getCmd4SetPlayIndex(index);
        writeData(cmd4SetPlayIndex);
    }

    /**
     * 设备设置项：音乐打开 0x0F，音乐关闭 0x00；GENDER 为 1 时再加上 0xF0。
     *
     * @return
     */
    private int getData2() {
        int data2 = 0;

        if (mView.isMusicOpen()) {
            data2 |= 0x0F;
        } else {
            data2 |= 0x00;
        }

        if (IntellectConfig.GENDER == 1) {
            data2 |= 0xF0;
        }
        // Keeps the result within one unsigned byte, 0 to 255.
        data2 &= 0xff;
        return data2;
    }

    /**
     * 定时
     *
     * @param minute
     */
    public void setTimeMinute(int minute) {
        byte[] cmd = CMD.getCmd4TimeMinute(minute, getData2());

        writeData(cmd);
    }

    /**
     * true sends the shutdown command and false sends the startup command, and both carry the same
     * settings byte.
     */
    public void cntlSource(boolean powerOff) {

        int data2 = getData2();

        if (powerOff) {
            // 枕头电源关
            byte[] shutdownCmd = CMD.getCmd4Shutdown(data2);
            writeData(shutdownCmd);
        } else {
            // 枕头电源开
            byte[] startupCmd = CMD.getCmd4StartUp(data2);
            writeData(startupCmd);
        }
    }

    public void setAutoType(int type) {

        byte[] cmd = CMD.getCmd4Auto(type, getData2());

        writeData(cmd);
    }

    public void setMusicSyncCntl(int cntl) {

        byte[] cmd = CMD.getCmd4MusicSyncCntl(cntl, getData2());

        writeData(cmd);
    }

    public void setMusicPlayStatus(boolean isPlaying) {
        // Reuses the music sync builder, sending control value 1 when isPlaying is true and 3 when
        // it is false.
        byte[] cmd = CMD.getCmd4MusicSyncCntl((isPlaying ? 1 : 3), getData2());

        writeData(cmd);
    }

    public void setHeatingCntl(boolean isOpen) {

        writeData(CMD.getCmd4HeatingCntl(isOpen, getData2()));
    }

    public void setDragCntl(boolean isOpen) {

        writeData(CMD.getCmd4DragCntl(isOpen, getData2()));
    }

    public void setMassageCntl(boolean isOpen) {

        writeData(CMD.getCmd4MassageCntl(isOpen, getData2()));
    }

    public void setMassageIntensity(int intensity) {

        writeData(CMD.getCmd4MassageIntensity(intensity, getData2()));
    }

    public void setShakeCntl(boolean isOpen) {

        writeData(CMD.getCmd4ShakeCntl(isOpen, getData2()));
    }

    public void setShakeIntensity(int intensity) {

        writeData(CMD.getCmd4ShakeIntensity(intensity, getData2()));
    }

    public void setTemp(int temp) {

        writeData(CMD.getCmd4Temp(temp, getData2()));
    }

    /**
     * 返回枕头状态数据
     */
    public void queryState() {

        writeData(CMD.getCmd4QueryPillowState2(getData2()));
    }

    /**
     * 切换播放模式
     */
    public void setMusicPlayMode(/*0:bt(蓝牙)*/
        /*4:sd(卡)*/int mode) {
        // Only mode 0 (Bluetooth) and mode 4 (card) send a command; any other value sends nothing.
        if (mode == 0) {
            writeData(CMD.getBTMusicSystemModeSet());
        } else if (mode == 4) {
            writeData(CMD.getTFCardSystemModeSet());
        }
    }

    /**
     * 写数据
     */
    public void writeData(byte[] datas) {

        // A command is dropped without any callback when the view is gone or the manager reports
        // no connection, so callers get no onWriteFinish in those cases.
        if (mView == null) return;
        if (!BLEBluetoothManager.getDefault().isConnect()) return;

        BLEBluetoothManager.getDefault().sendData(datas, new BLEBluetoothManager.BluetoothWriteCallback() {
            @Override public void onFinish(int type) {
                if (mView != null) {
                    mView.onWriteFinish(type);
                }
            }
        });
    }

    /*
     * 数据接收处理
     * */

    // 处理枕头状态
    private void dispatchPillowState(byte[] data) {
        IntellectPillowEntity intellectPillowEntity = new IntellectPillowEntity();
        // Byte 2 is read again here, and the dispatcher only calls this with 0x20 or 0x21.
        int type = data[2] & 0xFF;

        int isDrag1;
        int autoType1;
        int totalMinute1;
        int massage1;
        int heat1;
        int shake1;
        int massageLevel1;
        int power1;
        int shakeLevel1;
        int musicPlayMode1;

        // A 0x21 frame yields an entity with ok false and reads no fields. Only 0x20 reads bytes 5
        // to 16, so such a frame needs at least 17 bytes.
        if (type == 0x21) {
            intellectPillowEntity.setOk(false);
        } else {

            // 电源状态 (1 on), shown by the source/power checkbox through reserved3
            intellectPillowEntity.setReserved3((byte) (data[5] & 0xFF));
            // 拖热状态
            isDrag1 = data[6] & 0xFF;
            // 自动模式
            autoType1 = data[7] & 0xFF;
            // 定时时长
            totalMinute1 = data[8] & 0xFF;
            //按摩状态
            massage1 = data[9] & 0xFF;
            // 加热
            heat1 = data[10] & 0xFF;
            // 摇头
            shake1 = data[11] & 0xFF;
            // 按摩等级
            massageLevel1 = data[12] & 0xFF;

            // 温度参数设置
            power1 = data[13] & 0xFF;
            // 摇头等级
            shakeLevel1 = data[14] & 0xFF;

            // 音乐状态
            musicPlayMode1 = data[15] & 0xFF;
            // 模块温度值
            int tempValue = data[16] & 0xFF;
            
            // 返回数据结果
            intellectPillowEntity.setOk(true);
            // Each value is narrowed back to a byte, so readings above 127 are stored as negative
            // numbers and need masking with 0xFF when read back.
            intellectPillowEntity.setIsDrag((byte) isDrag1);
            intellectPillowEntity.setAutoMode((byte) autoType1);
            intellectPillowEntity.setTimeMinute((byte) totalMinute1);
            intellectPillowEntity.setIsMassage((byte) massage1);
            intellectPillowEntity.setIsHeating((byte) heat1);
            intellectPillowEntity.setIsShake((byte) shake1);
            intellectPillowEntity.setMassageStrength((byte) massageLevel1);
            // Byte 13 is stored as the temperature parameter setting, even though the local
            // variable is named power1.
            intellectPillowEntity.setTempParamSetting((byte) power1);
            intellectPillowEntity.setShakeStrength((byte) shakeLevel1);
            intellectPillowEntity.setMusicStat((byte) musicPlayMode1);
            intellectPillowEntity.setTemperature((byte) tempValue);
        }
        // Prints the entity to standard output on every state frame, in addition to passing it to
        // the view.
        System.out.println(intellectPillowEntity);

        if (mView != null) {
            mView.fetchStateDataResult(intellectPillowEntity);
        }
    }

    // 处理系统状态
    private void dispatchSysInit(byte[] data) {
        // Reads bytes 7 to 9, so the frame needs at least 10 bytes; the view receives them in the
        // order plength, bitinfo, llength, which differs from the order they are read.
        int llength = data[7] & 0xFF;
        int plength = data[8] & 0xFF;
        int bitinfo = data[9] & 0xFF;

        if (mView != null) {
            mView.receiveMusicVolumeInfo(plength, bitinfo, llength);
        }
    }

    // 处理音乐信息
    private void dispatchMusic(byte[] data) {

        // Byte 3 selects the music subtype: 0x00 is a song-name chunk, 0x02 is player info and
        // 0x06 is a song number; other values are ignored.
        int dispatch2 = data[3] & 0xFF;

        if (dispatch2 == 0x00) {

            int cmd = data[4] & 0xFF;
            int charsetNum = data[5] & 0xFF;

            // 音乐序号
            int musicIndex = CMD.getIntByHighAndLower(data[7], data[6]);

            // The chunk runs from byte 8 to the second-last byte, leaving out the final byte; a
            // 20-byte frame gives len 11 and copies bytes 8 to 18, and a frame shorter than 9
            // bytes makes the array size negative, which throws.
            int len = data.length - 9;
            byte[] musicName = new byte[len];
            System.arraycopy(data, 8, musicName, 0, len);

            // The charset and index are taken only from the first frame of a song; later frames
            // only add to its name bytes.
            if (mMusicBean == null) {
                mMusicBean = new MusicBean();
                mMusicBean.setChartsetType(charsetNum);
                mMusicBean.setNum(musicIndex);
            }

            // Flags are tested in the order 0x01, 0x02, 0x04, and the first match wins, so a frame
            // with 0x04 plus either lower bit is still treated as not final; a frame with none of
            // these bits set drops its chunk but keeps the pending song.
            if ((cmd & 0x01) == 0x01) {
                mMusicBean.addDatas(musicName);
                mMusicBean.setComplete(false);
            } else if ((cmd & 0x02) == 0x02) {
                mMusicBean.addDatas(musicName);
                mMusicBean.setComplete(false);
            } else if ((cmd & 0x04) == 0x04) {
                mMusicBean.addDatas(musicName);
                mMusicBean.setComplete(true);

                mMusicList.add(mMusicBean);
                mMusicBean = null;

                // The whole list collected so far is passed to the view after each completed song,
                // not once at the end.
                if (mView != null) {
                    mView.queryMusicListFinish(mMusicList);
                }
            }

        } else if (dispatch2 == 0x02) {

            String hex = BytesUtil.byteArrayToHexString(data);
            System.out.println("OnReceiverCallback type = 2  : " + hex);

            // The song count comes from bytes 4 and 5, the current index from bytes 6 and 7, and
            // the play state from byte 12, so this frame needs at least 13 bytes.
            int mMusicCount = CMD.getIntByHighAndLower(data[5], data[4]);

            int mMusicIndex = CMD.getIntByHighAndLower(data[7], data[6]);

            int mPlayState = data[12] & 0xFF;

            if (mView != null) {
                mView.queryMusicInfoFinish(mMusicCount, mMusicIndex, mPlayState);
            }
        } else if (dispatch2 == 0x06) {

            // 返回音乐信息
            int mMusicSn = CMD.getIntByHighAndLower(data[9], data[8]);

            if (mView != null) {
                mView.receiveMusicInfoEx(mMusicSn);
            }
        }
    }
}
