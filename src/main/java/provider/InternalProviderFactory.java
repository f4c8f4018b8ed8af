/*
 * Maps an internal provider id string to a new provider bound to the given context. A null,
 * non-numeric or unlisted id gives null: Integer.parseInt throws NumberFormatException on the
 * first two, and the switch has no default.
 */
package provider;

import android.content.Context;

import providers.SoloProvider;
import providers.VpnProvider;
import services.ProviderVariant1010;
import services.ProviderVariant1019;

public final class InternalProviderFactory {

    public static AccountProvider createProvider(Context context, String providerId) {
        try {
            switch (Integer.parseInt(providerId)) {
                case 11:
                    return new SoloProvider(context);
                case 1019:
                    return new ProviderVariant1019(context);
                case 14:
                    return new VpnProvider(context);
                case 1010:
                    return new ProviderVariant1010(context);
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }
}
