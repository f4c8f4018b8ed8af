/*
 * Hex helpers for the backup and license code: bytes to hex text, hex pairs back to numbers, and
 * MD5 digests as hex. toHex and md5 produce lowercase digits, while byteToHex produces uppercase
 * ones and the hexPair methods accept only uppercase. Text that is read back must therefore come
 * from byteToHex or be uppercased first.
 */
package app.accounts.backup;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexUtils {
	
    public static String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            int j = buf[i] & 0xFF;
            // Adding 0x100 forces three digits, and substring(1) drops the leading 1 while keeping
            // a leading zero: 0x0A gives "10a", then "0a".
            strbuf.append(Integer.toString(j + 0x100, 16).substring(1));
        }
        return strbuf.toString();
    }
    
    /**
     * Reads two digits at a time from the right end, shifting each pair 8 bits further left:
     * "1A2B" gives 0x2B | 0x1A << 8 = 6699. With an odd length, the first character is never read.
     */
    public static long parseHexLong(String s) {
        long r = 0;

        int shift = 0;
        for (int i = s.length() - 2; i >= 0; i -= 2) {
            CharSequence r1 = s.substring(i, i + 2);
            long v = hexPairToLong(r1);
            r |= v << shift;
            shift += 8;
        }
        return r;
    }
    
    /**
     * Hashes the bytes of s in the platform default charset, and returns an empty string if MD5 is
     * unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // toHexString drops leading zeros, so the loop pads each byte to two digits.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /** Byte to two hex digits */
    public static String byteToHex(byte b) {
        String digits = "0123456789ABCDEF";
        // Masking with 0xf0 before the shift keeps the sign bits of negative bytes out of the
        // index: (byte) 0xE3 gives "E3".
        return "" + digits.charAt((b & 0xf0) >> 4) + digits.charAt(b & 0xf);
    }
    
    /**
     * Expects uppercase digits only; for any other character indexOf returns -1, and the sum no
     * longer means anything.
     */
    public static long hexPairToLong(CharSequence s) {
        String digits = "0123456789ABCDEF";
        return (long)((digits.indexOf(s.charAt(0)) << 4) + digits.indexOf(s.charAt(1)));
    }

    public static byte hexPairToByte(CharSequence s) {
        String digits = "0123456789ABCDEF";
        // The cast keeps the low 8 bits, so "FF" becomes -1 as a byte.
        return (byte)((digits.indexOf(s.charAt(0)) << 4) + digits.indexOf(s.charAt(1)));
    }
}
