/*
 * Masks a phone number for display, keeping its first three and last four characters around four
 * asterisks.
 */
package app.client.modules.base.util;

/**
 * 手机号工具
 */
public class PhoneUtils {

    /**
     * 隐藏手机号中间四位，如 13812345678 显示为 138****5678；不足 7 位时原样返回。
     */
    public static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
