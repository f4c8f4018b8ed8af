/*
 * Decides from the first three digits of the SIM operator code whether ads are hidden.
 */
package app.settings;

/**
 * Tells from the SIM card's operator whether the app shows ads.
 */
public final class CountryUtils {

    /**
     * Mobile country codes where the ad network serves no ads (250: Russia).
     */
    private static final String[] NO_ADS_COUNTRY_CODES = {"250"};

    /**
     * @param simOperator the SIM's MCC and MNC, for example "25001"; empty without a SIM
     * @return true if the SIM's country is one where ads are hidden
     */
    public static boolean shouldHideAds(String simOperator) {
        // A null value, an empty value (no SIM) or one with fewer than three characters keeps ads
        // on.
        if (simOperator == null || simOperator.length() < 3) {
            return false;
        }
        // For example, "25001" gives "250", which is in the list, so ads are hidden.
        String countryCode = simOperator.substring(0, 3);
        for (String code : NO_ADS_COUNTRY_CODES) {
            if (code.equals(countryCode)) {
                return true;
            }
        }
        return false;
    }
}
