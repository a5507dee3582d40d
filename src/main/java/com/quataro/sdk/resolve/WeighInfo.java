package com.quataro.sdk.resolve;

//体重信息
public class WeighInfo {
	
	//身高
	private float height;
	
	//体重
	private float weight;
	
	//性别
	private float sex;
	
	//体脂率
	private float bodyfat;
	
	//身体水份率
	private float bodywater;
	
	//肌肉率
	private float muscle;
	
	//骨量
	private float bone;
	
	//BMI
	private float bmi;
	
	// 内脏脂肪率
	private float visceralfat;
	
	//腰围
	private float waistcur;
	
	//卡路里
	private int dci;
	

	/**
	 * Accepted impedance range, inclusive at both ends.
	 */
	public static final int IMPEDANCE_MIN = 300;
	public static final int IMPEDANCE_MAX = 1100;
	/**
	 * Lies below IMPEDANCE_MIN, so a reading replaced by it fails the range check again.
	 */
	public static final int IMPEDANCE_ERROR = 200;
	
	/**
	 * 计算各种脂肪参数
	 * @param rs 称重解析结果
	 * @param height 身高
	 * @param age 年龄
	 * @param sex 性别
	 */
	public void calculate(WeighResolve rs, float height, int age, int sex) {
		
		this.height = height;
		this.sex = sex;
		this.weight = rs.getWeight();
		
		// Out-of-range impedance overwrites the reading in rs and skips every body-composition
		// field. Those fields keep their previous values, and only BMI is still computed.
		if (rs.getImpedance() < IMPEDANCE_MIN || rs.getImpedance() > IMPEDANCE_MAX){
			rs.setImpedance(IMPEDANCE_ERROR);
			rs.setError(true);
		}
		else {
			//脂肪参数计算
			float Hh = BMIFormulaUtil.HHOverR(height, rs.getImpedance());
			// The formulas take weight multiplied by ten.
			float Fat = BMIFormulaUtil.FatPercentage(sex, age, weight * 10f, 1, Hh, rs.getImpedance());
			// Rounds to a whole number, then divides by ten: 235.4 gives 23.5.
			this.bodyfat = Math.round(Fat / 10f * 10f) / 10f;
			float TW = BMIFormulaUtil.WaterPercentage(age, Fat);
			this.bodywater = Math.round(TW / 10f * 10f) / 10f;
			float bm = BMIFormulaUtil.BoneMass(weight * 10f, Fat);
			// Bone as a percentage of weight to one decimal: bm 28 and weight 60 give 4.7.
			this.bone = Math.round(bm / 10f / weight * 100f * 10f) / 10f;
			
			float Ficusin = BMIFormulaUtil.Ficusin(rs.getImpedance(), Fat, height, sex);
			this.visceralfat = Math.round(Ficusin / 10f * 10f) / 10f;
			float MUSCLE = BMIFormulaUtil.MUSCLEMass(sex, age, Hh);
			// Muscle as a percentage of weight: MUSCLE 4500 and weight 60 give 75.0.
			this.muscle = Math.round(MUSCLE / 100f / weight * 100f * 10f) / 10f;
			this.dci = (int)BMIFormulaUtil.DCI(sex, height, age, weight * 10f, 1);
			rs.setError(false);
		}
		//计算BMI
		float tbmi = BMIFormulaUtil.BMI(weight * 10f, height);
		// One decimal place: 22.86 gives 22.9.
		this.bmi = Math.round(tbmi * 10) / 10f;
		
	}

	/**
	 * @return height
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * @param height height
	 */
	public void setHeight(float height) {
		this.height = height;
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
	 * @return bodyfat
	 */
	public float getBodyfat() {
		return bodyfat;
	}

	/**
	 * @param bodyfat bodyfat
	 */
	public void setBodyfat(float bodyfat) {
		this.bodyfat = bodyfat;
	}

	/**
	 * @return bodywater
	 */
	public float getBodywater() {
		return bodywater;
	}

	/**
	 * @param bodywater bodywater
	 */
	public void setBodywater(float bodywater) {
		this.bodywater = bodywater;
	}

	/**
	 * @return muscle
	 */
	public float getMuscle() {
		return muscle;
	}

	/**
	 * @param muscle muscle
	 */
	public void setMuscle(float muscle) {
		this.muscle = muscle;
	}

	/**
	 * @return bone
	 */
	public float getBone() {
		return bone;
	}

	/**
	 * @param bone bone
	 */
	public void setBone(float bone) {
		this.bone = bone;
	}

	/**
	 * @return bmi
	 */
	public float getBmi() {
		return bmi;
	}

	/**
	 * @param bmi bmi
	 */
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	/**
	 * @return visceralfat
	 */
	public float getVisceralfat() {
		return visceralfat;
	}

	/**
	 * @param visceralfat visceralfat
	 */
	public void setVisceralfat(float visceralfat) {
		this.visceralfat = visceralfat;
	}

	/**
	 * @return waistcur
	 */
	public float getWaistcur() {
		return waistcur;
	}

	/**
	 * @param waistcur waistcur
	 */
	public void setWaistcur(float waistcur) {
		this.waistcur = waistcur;
	}

	/**
	 * @return dci
	 */
	public int getDci() {
		return dci;
	}

	/**
	 * @param dci dci
	 */
	public void setDci(int dci) {
		this.dci = dci;
	}

	@Override
	public String toString() {
		return "WeighInfo{" +
				"height=" + height +
				", weight=" + weight +
				", bodyfat=" + bodyfat +
				", bodywater=" + bodywater +
				", muscle=" + muscle +
				", bone=" + bone +
				", bmi=" + bmi +
				", visceralfat=" + visceralfat +
				", waistcur=" + waistcur +
				", dci=" + dci +
				'}';
	}
}
