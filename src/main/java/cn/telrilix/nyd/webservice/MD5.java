/*
 * Hashes a byte array with the platform MD5 MessageDigest and writes each digest byte as two
 * lowercase hex digits, giving 32 characters; any exception returns null instead.
 */
package cn.telrilix.nyd.webservice;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回 32 位小写十六进制字符串（调用处自己转大写）
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(buffer);
            char[] str = new char[d.length * 2];
            int k = 0;
            for (byte b : d) {
                // On a negative byte, b >>> 4 yields a large int, and & 0xf keeps only the high
                // nibble. For example, byte 0xAB gives 'a' and then 'b'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
