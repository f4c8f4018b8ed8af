/*
 * Checks a license string against this device's ANDROID_ID and an embedded expiry, and provides
 * the reversible hex text encoding used for backup passwords. checkLicense uppercases both inputs
 * before reading them with HexUtils.parseHexLong, and gets the expiry from
 * PadFormatter.decodeExpiry. encodeText and decodeText are inverses: each byte is XORed with the
 * same constant and written as two uppercase hex digits, and decoding reverses both steps.
 */
package app.accounts.backup;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.settings.Permissions;

import java.text.SimpleDateFormat;

public class LicenseUtils {

	/**
	 * Returns 0 when the license does not match, is too short, or ANDROID_ID is missing; 1 when it
	 * is valid or the device is a listed test device; 2 when it has expired; and 3 when the expiry
	 * lies too far ahead. Whitespace is removed first, so a license typed in groups still parses.
	 */
	public static int checkLicense(Context context, String license) {
		String licenseProcessed = license.replaceAll("\\s", "").toUpperCase();
		// At least 26 characters are needed because the checks read up to index 26; characters 0
		// and 1 are never compared.
		if (licenseProcessed.length() < 26) {
			return 0;
		}
		String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (androidId != null) {
			androidId = androidId.toUpperCase();
			
			// Pads a 15-digit id to 16 digits so it splits into four 4-digit groups.
			if (androidId.length() == 15) {
				androidId = "0" + androidId;
			}
			
			// тестовые устройства разрабов
			if (isTestDevice(context)) {
				return 1;
			}
			

			// Each 4-digit group becomes a 16-bit number; the last group takes whatever remains
			// after index 12.
			long devid1 = HexUtils.parseHexLong(androidId.substring(0, 4));
			long devid2 = HexUtils.parseHexLong(androidId.substring(4, 8));
			long devid3 = HexUtils.parseHexLong(androidId.substring(8, 12));
			long devid4 = HexUtils.parseHexLong(androidId.substring(12));


			// Each of these 4-digit license groups must equal the XOR of two device groups.
			// Example: devid1 0x1234 and devid2 0x00FF require characters 2 to 5 to read 12CB.
			long v1 = HexUtils.parseHexLong(licenseProcessed.substring(2, 6));
			if (v1 != (devid1 ^ devid2)) return 0;

			long v2 = HexUtils.parseHexLong(licenseProcessed.substring(6, 10));
			if (v2 != (devid3 ^ devid4)) return 0;

			long v3 = HexUtils.parseHexLong(licenseProcessed.substring(10, 14));
			if (v3 != (devid3 ^ devid1)) return 0;

			long v4 = HexUtils.parseHexLong(licenseProcessed.substring(14, 18));
			if (v4 != (devid2 ^ devid4)) return 0;

			long v5 = HexUtils.parseHexLong(licenseProcessed.substring(18, 22));
			long v6 = HexUtils.parseHexLong(licenseProcessed.substring(22, 26));
			// v5 carries the expiry, and v6 ties it to the device: v6 must equal devid1 ^ v5 ^
			// devid4.
			if (v6 != (devid1 ^ v5 ^ devid4)) return 0;
			
			
			long time = PadFormatter.decodeExpiry(v5);
			// expiry more than 1830 days ahead is rejected
			if (time - System.currentTimeMillis() > 158112000000L) {
				return 3;
			}

			// Runs after the upper-bound check; an expiry earlier than now yields 2.
			if (time < System.currentTimeMillis()) {
				return 2;
			}
			return 1;
		}
		return 0;
	}
	
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
    /**
     * Null gives an empty string. Otherwise it expects even-length uppercase hex from encodeText:
     * each pair is decoded and XORed with 0x4e, and the bytes become a String in the platform
     * default charset.
     */
    public static String decodeText(String longText) {
        if (null == longText) {
            return "";
        }
        byte[] longArray = new byte[longText.length() / 2];

        int j = 0;
        for (int i = 0; i < longText.length(); i = i + 2) {
            longArray[j] = (byte) (HexUtils.hexPairToByte(longText.substring(i, i + 2)) ^ 0x4e);
            j++;
        }
        return new String(longArray);
    }
    
    /**
     * Encodes the bytes in the platform default charset, the same one decodeText uses. Example:
     * byte 0x41 becomes 0x41 ^ 0x4e = 0x0F, written "0F".
     */
    public static String encodeText(String shortText) {
        StringBuilder buf = new StringBuilder();
        byte[] shortArray = shortText.getBytes();
        for (int i = 0; i < shortArray.length; i++) {
            buf.append(HexUtils.byteToHex((byte)(shortArray[i] ^ 0x4e)));
        }
        return buf.toString();
    }
    
    /**
     * True only when READ_PHONE_STATE is granted, a device id is returned, and that id equals one
     * of the listed values.
     */
    public static boolean isTestDevice(Context context) {
    	boolean isTestDevice = false;
		if (Permissions.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if (imei != null) {
				if ("354059024806810".equals(imei)
		            || "354400052306267".equals(imei)
		            || "358240058997305".equals(imei)
		            || "990005302024592".equals(imei)
		            || "359188042161968".equals(imei)
		            || "355002053252372".equals(imei)
		            || "359703052449556".equals(imei)
		            || "357652060842512".equals(imei)
				) 
				{
					isTestDevice = true;
				}
			}
		}
		return isTestDevice;
    }
}
