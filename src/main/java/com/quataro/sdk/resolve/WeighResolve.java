/*
 * Holds the latest decoded state of the scale. loadData takes a ResolveModel frame and acts only
 * when its deviceId equals BluetoothCMD.BMI_ID, mapping cmdId to a status label. For a finished
 * measurement it also decodes weight and impedance from the data bytes. The status persists across
 * calls, while weight, impedance and error are cleared at the start of each load. The setters let
 * other code, such as the impedance range check in WeighInfo.calculate, overwrite the values after
 * loading.
 */
package com.quataro.sdk.resolve;

//体重解出协议解析
public class WeighResolve {
	//测量状态
	private String measureStatus = WEIGH_STATUS_UNCONNECTED;
	
	//体重
	private float weight;
	
	//电阻
	private int impedance;
	
	//错误
	private boolean error = false;

	public static final String WEIGH_STATUS_READY = "设备就绪";
	public static final String WEIGH_STATUS_MEASURE = "测量中...";
	public static final String WEIGH_STATUS_FAIL = "测量失败";
	public static final String WEIGH_STATUS_FINISH = "测量完成";
	public static final String WEIGH_STATUS_UNCONNECTED = "未连接";

	//解析协议
	protected void loadData(ResolveModel br) {
		// Reset first, so a frame from another device or command leaves zero weight and impedance
		// and no error, while the previous status stays.
		weight = 0;
		impedance = 0;
		error = false;
		
		//获取设备状态解析（体重秤设备）
		if (br.deviceId == BluetoothCMD.BMI_ID){
			
			//判断体重信息
			if (br.cmdId == 97){
				// Command ids 97, 96, 101 and 102 select ready, measuring, finished and failed;
				// any other id changes nothing beyond the reset.
				measureStatus = WEIGH_STATUS_READY;
			}else if (br.cmdId == 96){
				measureStatus = WEIGH_STATUS_MEASURE;
			}else if (br.cmdId == 101){
				measureStatus = WEIGH_STATUS_FINISH;
				byte by0 = br.data[0];
				byte by1 = br.data[1];
				weight = 0;
				// Weight is byte 0 as whole units plus byte 1 as tenths: bytes {72, 5} give 72.5.
				weight += (float)TypeCastUtil.Byte2UInt(by0);
				weight +=(float)TypeCastUtil.Byte2UInt(by1) / 10f;
				
				// Bytes 2 and 3 carry impedance as signed Java bytes, and the branch below handles
				// a negative low byte.
				byte rby0 = br.data[2];
				byte rby1 = br.data[3];
				//检测有效电阻
				if (rby1 < 0)
					impedance = 256+(rby0 * 256 + rby1);
				else impedance = rby0 * 256 + rby1;
				
			}else if (br.cmdId == 102){
				measureStatus = WEIGH_STATUS_FAIL;
				// Failure sets error without touching weight, which stays 0 from the reset.
				error = true;
			}
		}
	}
	
	


	/**
	 * @return measureStatus
	 */
	public String getMeasureStatus() {
		return measureStatus;
	}




	/**
	 * @return weight
	 */
	public float getWeight() {
		return weight;
	}




	/**
	 * @param weight weight
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}




	/**
	 * @return impedance
	 */
	public int getImpedance() {
		return impedance;
	}




	/**
	 * @param impedance impedance
	 */
	public void setImpedance(int impedance) {
		this.impedance = impedance;
	}

	/**
	 * @return error
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * @param error error
	 */
	public void setError(boolean error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "WeighResolve{" +
				"measureStatus='" + measureStatus + '\'' +
				", weight=" + weight +
				", impedance=" + impedance +
				", error=" + error +
				'}';
	}
}
