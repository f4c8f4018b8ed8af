package operator;

/**
 * A phone number split into country code, operator (area) code and subscriber number.
 * Belarus: 375 + 2-digit code + 7 digits; its "BY" code has 3 digits for 29x numbers (291, 295
 * ...) and the number the 6 digits after it. Russia: 7 (or 8) + 3-digit code + 7 digits.
 */
public class PhoneNumber {
    private final String country;
    private final String code;
    private final String number;

    private PhoneNumber(String country, String code, String number) {
        this.country = country;
        this.code = code;
        this.number = number;
    }

    /** The number in the login, or null when it is no phone number of these countries. */
    public static PhoneNumber fromPhone(String login) {
        String digits = login == null ? "" : login.replaceAll("\\D", "");
        if (digits.length() == 9) digits = "375" + digits;
        // Belarus numbers dialled at home start with 80 (80 29 ...); no Russian code starts with 0.
        if (digits.length() == 11 && digits.startsWith("80")) digits = "375" + digits.substring(2);
        if (digits.length() == 12 && digits.startsWith("375")) {
            return new PhoneNumber("375", digits.substring(3, 5), digits.substring(5));
        }
        if (digits.length() == 11 && (digits.startsWith("7") || digits.startsWith("8"))) {
            return new PhoneNumber("7", digits.substring(1, 4), digits.substring(4));
        }
        return null;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getCodeBy() {
        return "29".equals(code) ? code + number.charAt(0) : code;
    }

    public String getNumberBy() {
        return "29".equals(code) ? number.substring(1) : number;
    }

    /** The number in full, with its country code: 375291234567. */
    @Override
    public String toString() {
        return country + code + number;
    }
}
