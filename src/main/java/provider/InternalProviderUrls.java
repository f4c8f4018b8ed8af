/*
 * Looks up the site address of an internal provider by its id. Null comes back for a null,
 * non-numeric or unlisted id, including 1019, and ProviderVariant1010.getSiteUrl also returns
 * null.
 */
package provider;

import providers.SoloProvider;
import providers.VpnProvider;
import services.ProviderVariant1010;

public class InternalProviderUrls {

    public static String getSiteUrl(String providerId) {
        try {
            switch (Integer.parseInt(providerId)) {
                case 11: {
                    return SoloProvider.getSiteUrl();
                }
                case 14: {
                    return VpnProvider.getSiteUrl();
                }
                case 1010: {
                    return ProviderVariant1010.getSiteUrl();
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }
}
