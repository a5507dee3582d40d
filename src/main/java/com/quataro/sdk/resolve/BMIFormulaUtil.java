package com.quataro.sdk.resolve;

/**
 * Every array in this class indexed by sex has two entries, so sex must be 0 or 1; any other value
 * throws ArrayIndexOutOfBoundsException.
 */
class BMIFormulaUtil {
    private final static float FAT_BASE = 147.65915f;// 男女 修正系数
    private final static float FAT_HEIGHT_COEFF = 0.0038536256f;// 男女 修正系数
    private final static float FAT_RESIST_COEFF = -0.0013915328f;// 男女 修正系数
    private final static float FAT_DIVISOR_OFFSET = 3.5142188f;// 男女 修正系数
    private final static float FAT_SEX_COEFF = -10.431425f;// 男女 修正系数
    private final static float FAT_AGE_COEFF = -0.040196646f;// 男女 修正系数
    private final static float FAT_NUMERATOR = -494.1109f;// 男女 修正系数
    private final static float[] FAT_BY_SEXX = new float[]{30, 20};// 男女 修正系数
    private final static float[] FAT_COEFF_HIGH = new float[]{0.1f, 0.5f};// 男女 修正系数
    private final static float[] FAT_COEFF_LOW = new float[]{0.3f, 1.0f};// 男女 修正系数

    /**
     * 体脂率 计算公式
     *
     * @param sex        性别
     * @param age        年龄
     * @param height     身高
     * @param bodyType   体型
     * @param weight     体重
     * @param resistance 阻抗
     */

    protected static float FatPercentage(int sex, int age, float height, int bodyType, float weight, int resistance) {
        float fat = FAT_NUMERATOR
                / (height / 10 / weight + FAT_HEIGHT_COEFF * height / 10 + resistance * FAT_RESIST_COEFF
                + FAT_DIVISOR_OFFSET)
                + FAT_BASE + sex * FAT_SEX_COEFF + age * FAT_AGE_COEFF;

        // 女性，计算的百分比>35时，超出部分减半
        if (fat <= 0) {
            return 5;// 避免极低，负数的情况下，数据异常
        }
        if (sex != 1) {
            if (fat > 35) {
                // Only sex values other than 1 get this: the part above 35 is halved, so 45
                // becomes 40.
                fat = (fat - 35) / 2 + 35;
            }
        }
        // Checked after the halving, so a raw 75 becomes 55 and still passes; 0 marks an
        // out-of-range result.
        if (fat < 1 || fat > 55) {
            return 0;// 数据异常返回0
        }

        // 根据体型返回结果
        // 加0.05四舍五入
        if (bodyType == 1) {
            // From here results are per mille plus 0.05, so a truncating caller rounds to one
            // decimal: 22.36% gives 223.65.
            return fat * 10 + 0.05f;
        }
        float height_ = height / 100;
        float fatMuscle = 100 * (1 - (weight * 0.24f + 0.67f * height_ + 0.05f) / height_);
        if (fatMuscle <= 0) {
            return 0;
        }
        float ratio;
        // The threshold is 30 for sex 0 and 20 for sex 1; above it the smaller ratio (0.1 or 0.5)
        // is used.
        if (fat > FAT_BY_SEXX[sex]) {
            ratio = FAT_COEFF_HIGH[sex];
        } else {
            ratio = FAT_COEFF_LOW[sex];
        }
        float type = bodyType;
        // bodyType sets the mix: 2 gives one third blend and two thirds fat, and 4 gives the blend
        // alone; values outside 1 to 4 extrapolate.
        return ((fatMuscle * ratio + (1 - ratio) * fat) * (type - 1) / 3 + fat * (4 - type) / 3) * 10 + 0.05f;
    }
    /**
     * 计算水份
     *
     * @param age 年龄
     * @param fat 体脂率
     */
    protected static float WaterPercentage(int age, float fat) {
        int index;
        int[] water_setting = new int[]{750, 750, 750, 749, 746, 743, 740, 738, 736, 734, 732, 730};
        // Ages below 10 use the first entry and ages above 20 the last; age 20 itself uses index
        // 10.
        if (age < 10) {
            index = 0;
        } else if (age > 20) {
            index = 11;
        } else {
            index = age - 10;
        }
        // fat is per mille here. Example: fat 223 at age 30 gives 777 × 730 / 1000 + 0.05 =
        // 567.26, also per mille.
        return ((1000 - fat) * water_setting[index] / 1000) + 0.05f;
    }
    /**
     * 计算基础代谢
     *
     * @param sex    性别
     * @param weight 体重
     * @param age    年龄
     * @param height 身高
     */
    protected static float BMR(int sex, float weight, int age, float height) {
        float[] bmrBaseLine = new float[]{655.0F, 66.0F};
        float[] bmrWeightCoeff = new float[]{0.096F, 0.137F};
        float[] bmrHeightCoeff = new float[]{1.8F, 5.0F};
        float[] bmrAgeCoeff = new float[]{4.7F, 6.8F};
        // Example for sex 1, weight 70, height 175, age 30: 66 + 9.59 + 875 − 204 + 0.05 = 746.64.
        return bmrBaseLine[sex] + (bmrWeightCoeff[sex] * weight) + (bmrHeightCoeff[sex] * height) - (bmrAgeCoeff[sex] * age) + 0.05F;
    }
    /**
     * 肌肉
     *
     * @param sex    性别
     * @param age    年龄
     * @param weight 体重
     * @return 返回结果单位100
     */
    protected static float MUSCLEMass(int sex, int age, float weight) {
        float[] muscleWeightCoeff = new float[]{0.401F, 0.75F};
        float[] muscleAgeCoeff = new float[]{0.071F, 0.071F};

        float[] muscleBaseLine = new float[]{5.102F, 13F};
        return (muscleWeightCoeff[sex] * weight + muscleAgeCoeff[sex] * age + muscleBaseLine[sex]) * 100 + 0.05F;
    }
    /**
     * 计算每日摄入热量
     *
     * @param sex         性别
     * @param weight      体重
     * @param age         年龄
     * @param height      身高
     * @param excerciseLv 运动强度1,2,3,4
     */
    protected static float DCI(int sex, float weight, int age, float height, int excerciseLv) {

        // excerciseLv 1 to 4 selects column excerciseLv − 1, and level 1 applies no multiplier;
        // any other level throws ArrayIndexOutOfBoundsException.
        float[][] excercise_lv = new float[][]{{1, 1.14F, 1.27F, 1.45F}, {1, 1.12F, 1.27F, 1.54F}};

        float[] dciAgeCoeff = new float[]{7.31F, 9.72F};
        float[] weightCoeff = new float[]{6.6062994F, 5.03937F};
        float[] heightCoeff = new float[]{0.1091277F, 0.14241716F};
        float[] baseLineCoeff = new float[]{387.0F, 864.0F};

        return (weightCoeff[sex] * weight + heightCoeff[sex] * height) * excercise_lv[sex][excerciseLv - 1]
                + baseLineCoeff[sex] - dciAgeCoeff[sex] * age + 0.05F;
    }
    /**
     *  计算BMI
     *
     * @param weight     体重
     * @param height     身高
     */

    protected static float BMI(float weight, float height) {

        // Divides by height twice; a height of 0 gives Infinity or NaN rather than an exception.
        return ((weight / height) / height) * 1000 + 0.05F;
    }


    /**
     *  计算骨量
     *
     * @param weight     体重
     * @param fatPermille     体脂千分比   百分比*10
     */

    protected static float BoneMass(float weight, float fatPermille) {
        float coeff=0.05F;
        // Five percent of fat-free weight: weight 70 with fatPermille 223 gives 0.05 × 70 × 777 /
        // 1000 + 0.05 ≈ 2.77.
        return coeff * weight * (1000 - fatPermille) / 1000 + 0.05F;
    }

    /**
     * Ficusin 氏计算法
     *
     * @param height 身高
     * @param weight   体重
     * @param armsItoumigas  腕围
     * @param sex   性别
     */

    protected static float Ficusin(int height,float weight,float armsItoumigas,int sex){
        // Only sex 1 uses the 6000 divisor; every other value, including 0, takes the 24000
        // branch.
        if(sex==1){//男
            return (weight*height*height)/(armsItoumigas*6000);
        }else {//女
            return (weight*height*height)/(armsItoumigas*24000);
        }

    }

    /**
     * HH/R
     *
     * @param weight   体重
     * @param heart 心率
     */

    protected static float HHOverR(float weight,int heart){
        // heart is promoted to float, so a heart of 0 gives Infinity or NaN instead of throwing.
        return   weight * weight/heart;
    }

}
