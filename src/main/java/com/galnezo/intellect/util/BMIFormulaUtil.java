/*
 * Computes body-composition figures from weight, height, age, gender and a measured resistance,
 * using fixed linear and reciprocal formulas over the constants below. Each method is a stateless
 * static function. Several outputs are scaled by 10, 100 or 1000, and most get 0.05 added, so
 * callers must apply the matching scale. Gender must be 0 or 1, because BMR and FatPercentage
 * index two-element arrays with it.
 */
package com.galnezo.intellect.util;

import android.util.Log;

public class BMIFormulaUtil {
    private static final String TAG = "cjw_BMIFormulaUtil";

    private final static float fatBaseOffset = 147.6591512f;

    private final static float weightCoefficient = 0.0038536256f;
    private final static float impedanceCoefficient = -0.0013915328f;
    private final static float impedanceDenominatorOffset = 3.51421880f;
    private final static float impedanceNumerator = -494.11090000f;

    private final static float genderCoefficient = -10.43142510f;
    private final static float ageCoefficient = -0.040196646f;

    private final static float muscleCoefficient31 = 0.59610360f;
    private final static float muscleCoefficient32 = -0.004077812f;
    private final static float muscleCoefficient33 = 0.11965692f;
    private final static float bodyFatCoefficient32 = -0.61980600f;
    private final static float bodyFatCoefficient33 = 0.29474440f;
    private final static float waterCoefficient41 = 0.009355303f;
    private final static float waterCoefficient42 = 8.78316e-06f;
    private final static float waterOffset43 = -0.21674576f;
    private final static float boneMassCoefficient51 = -1.93786470f;
    private final static float boneMassCoefficient52 = 0.0062488443f;
    private final static float ficusinCoefficient51 = 3.543491e-07f;
    private final static float dciWeightCoefficient61 = 7.52556100f;
    private final static float dciAgeCoefficient62 = 2.49998120f;
    private final static float dciCoefficient61 = 0.79719186f;
    private final static float dciCoefficient62 = 4.16046000f;
    private final static float dciCoefficient63 = -4.55070540f;
    private final static float dciOffset = -262.23700000f;
    private final static float dciOffset64 = -241.5833300f;


    public static float BMR(int Gender, float Weight, int Age, float mFatRate) {
        // per-gender factors, indexed by Gender
        float[] base = new float[2];
        float[] weightRate = new float[2];
        float[] fatRate = new float[2];
        float[] ageRate = new float[2];
        float BMR = base[Gender] + weightRate[Gender] * Weight + fatRate[Gender] * mFatRate - Age * ageRate[Gender];
        return BMR + 0.05f;
    }

    public static float FatPercentage(int Gender, int age, float weight, int ActivityLevel, float mHHOverR, int ricom) {
        Log.i(TAG, " Gender: " + Gender +
                " age: " + age +
                " CurrentWeight: " + weight +
                " ActivityLevel: " + ActivityLevel +
                " mHHOverR: " + mHHOverR +
                " CurrentImpedance: " + ricom
        );

        // Raw fat estimate: a reciprocal term built from weight and the
        // height-squared-over-resistance ratio, plus gender and age offsets; weight is divided by
        // 10 before use.
        float x1 = impedanceNumerator /
                (weight / 10 / mHHOverR + weightCoefficient * weight / 10 + ricom * impedanceCoefficient + impedanceDenominatorOffset) +
                fatBaseOffset +
                Gender * genderCoefficient +
                age * ageCoefficient;

        // A non-positive estimate returns 5.0 at once, before the range check below.
        if (x1 <= 0) {
            return 5.0f;
        }
        Log.i(TAG, "x1: " + x1);

        // For any Gender other than 1, values above 35 are halved past 35; for example 45 becomes
        // (45 - 35) / 2 + 35 = 40.
        if (Gender != 1) {
            if (x1 > 35) {
                x1 = (x1 - 35) / 2 + 35;
            }
        }
        Log.i(TAG, "x2: " + x1);
        // Any estimate outside 1..55 after the soft cap yields 0.
        if (x1 < 1 || x1 > 55) {
            return (float) 0;
        }
        Log.i(TAG, "x3: " + x1);
        // Level 1 skips blending; the estimate is returned in tenths, so 20 becomes 200.05.
        if (ActivityLevel == 1) {
            return 0.05f + 10 * x1;
        }


        // Secondary estimate from the ratio and weight; a non-positive result returns 0 instead of
        // blending.
        float x4 = (1 - (mHHOverR * 0.24f + 0.67f * weight / 100 + 0.05f) / weight / 100) * 100;
        if (x4 <= 0) {
            return 0.0f;
        }

        // per-gender blending factors, indexed by Gender
        float[] fatThreshold = new float[2];
        float[] highFatCoefficient = new float[2];
        float[] lowFatCoefficient = new float[2];
        float waterCoefficient;

        if (x1 > fatThreshold[Gender]) {
            waterCoefficient = highFatCoefficient[Gender];
        } else {
            waterCoefficient = lowFatCoefficient[Gender];
        }

        float level = ActivityLevel;
        // Mixes x4 and x1 using the gender weight, then weighs that mix by (level - 1) / 3 against
        // plain x1 by (4 - level) / 3. Level 4 uses only the mix, and level 2 uses one third mix
        // and two thirds x1. The sum is scaled by 10.
        return ((x4 * waterCoefficient + (1 - waterCoefficient) * x1) * (level - 1) / 3 + (4 - level) * x1 / 3) * 10 + 0.05f;

    }

    public static float BMI(float currentWeight, float currentHeight) {
        // With weight 700 and height 175 this is 700 / 175 / 175 * 1000 = 22.857, returned as
        // 22.907.
        float bmiValue = currentWeight / currentHeight / currentHeight * 1000;
        return bmiValue + 0.05f;
    }

    public static float BoneMass(float currentWeight, float bodyFatRate) {
        // bodyFatRate is read on a 0..1000 scale: weight 700 and rate 200 give 700 * 0.0523 * 0.8
        // = 29.288, returned as 29.338.
        float BM = currentWeight * 0.0523f * (1000 - bodyFatRate) / 1000;
        return BM + 0.05f;
    }

    public static float DCI(int Gender, float currentWeight, int Age, float currentHeight, int Resistance) {
        float gender = Gender;
        // Gender is added to both coefficients and multiplies dciOffset, so Gender 1 raises the
        // weight and height terms and adds dciOffset. No 0.05 is added here.
        float x1 = (dciWeightCoefficient61 + gender) * currentWeight * dciCoefficient61 + currentHeight / 10 * (dciAgeCoefficient62 + gender) * dciCoefficient62 + Age * dciCoefficient63 + gender * dciOffset + dciOffset64;
        return x1;
    }

    public static float Ficusin(int Age, float currentWeight, float height2OverResistance, int Gender) {

        float ficusin = (Age * Age / height2OverResistance * (Gender + boneMassCoefficient51) * ficusinCoefficient51 + boneMassCoefficient52) * currentWeight * 100;

        // Results below 1 are clamped up to 1.
        return (ficusin < 1) ? 1 : ficusin;
    }

    public static float HHOverR(float MiniHeight, int mR) {
        // The int resistance is widened to float, so zero gives Infinity or NaN rather than an
        // exception.
        return MiniHeight * MiniHeight / mR;
    }

    public static float MUSCLEMass(float Weight, int Gender, int Age, float HHR) {

        float gender = Gender;
        float muscle = (muscleCoefficient31 * HHR +
                Age * (gender + bodyFatCoefficient32) * muscleCoefficient32 * Weight +
                gender * muscleCoefficient33 * Weight +
                bodyFatCoefficient33 * Weight) * 100;

        return muscle;
    }

    public static float WaterPercentage(int Age, float currentWeight) {


        // Depends only on weight and age; the result is scaled by 1000 and has no 0.05 added.
        float tmp = ((1000 - currentWeight) * waterCoefficient41 / 10 + (Age * waterCoefficient42) + waterOffset43);

        float WP = tmp * 1000;
        return WP;
    }
}
