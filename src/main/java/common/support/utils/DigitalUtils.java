package common.support.utils;

import java.math.BigDecimal;

/**
 * 数字计算工具类
 */

public final class DigitalUtils {

    /**
     * 计算两个浮点数据相加
     * @param digital1 加数1
     * @param digital2 加数2
     * @return 两个数相加的结果
     */
    public static float getAddDigital(float digital1, float digital2) {
        // new BigDecimal(float) keeps the exact binary value, e.g. 0.1f enters as
        // 0.100000001490116119384765625. The sum is rounded back to float.
        BigDecimal digital1Big = new BigDecimal(digital1);
        BigDecimal digital2Big = new BigDecimal(digital2);
        return digital1Big.add(digital2Big).floatValue();
    }

    /**
     * 计算两个浮点数据相减运行
     * @param digital1 被减数
     * @param digital2 减数
     * @return 两个数相减的结果
     */
    public static float getDeleteDigital(float digital1, float digital2) {
        BigDecimal digital1Big = new BigDecimal(digital1);
        BigDecimal digital2Big = new BigDecimal(digital2);
        return digital1Big.subtract(digital2Big).floatValue();
    }

    /**
     * 计算两个浮点数据相乘
     * @param digital1 乘数1
     * @param digital2 乘数2
     * @return 两个数相乘后结果
     */
    public static float getMultiplicationDigital(float digital1, float digital2) {
        BigDecimal digital1Big = new BigDecimal(digital1);
        BigDecimal digital2Big = new BigDecimal(digital2);
        return digital1Big.multiply(digital2Big).floatValue();
    }

    /**
     * 计算两个浮点数据相除
     * @param digital1   被除数
     * @param digital2   除数
     * @return   两个数相除的结果
     */
    public static float getDivide(float digital1, float digital2) {
        // Quotient rounded half-up to 4 decimals, e.g. 1/3 gives 0.3333. A zero divisor throws
        // ArithmeticException.
        return new BigDecimal(digital1).divide(new BigDecimal(digital2),4,BigDecimal.ROUND_HALF_UP).floatValue();
    }
    /**
     * 计算两个浮点数据相除
     * @param digital1   被除数
     * @param digital2   除数
     * @return   两个数相除的结果
     */
    public static int getDivideInt(float digital1, float digital2) {
        // intValue truncates the rounded quotient, e.g. 7/2 gives 3.5 and then 3.
        return new BigDecimal(digital1).divide(new BigDecimal(digital2),4,BigDecimal.ROUND_HALF_UP).intValue();
    }


    /**
     * 把分转成元
     * @param cent  单位为分的金额
     * @return   单位为元的金额
     */
    public static float changeF2Y(int cent){
        BigDecimal finalPrice = BigDecimal.valueOf(cent);
        // Dividing by 100 is always exact, so no rounding mode is needed.
        finalPrice=finalPrice.divide(new BigDecimal(100));

        final int i = cent % 100;
        // Scale 0 for whole yuan, 2 otherwise, e.g. 200 gives 2 and 150 gives 1.50. The float
        // result keeps no scale either way.
        int precision=i==0?0:2;
        finalPrice=finalPrice.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return finalPrice.floatValue();
    }
}
