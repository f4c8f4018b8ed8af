/*
 * Lists the three setup providers, each with a display name, a lookup id and a string resource.
 */
package app.setup

import com.balance.by.R

enum class Provider(
    private val providerName: String,
    private val providerId: String,
    private val urlRes: Int
) {

    VELCOM("A1", "4", R.string.url_a1_how_to_get_password),

    MTS("МТС", "23", R.string.url_mts_how_to_get_password),

    LIFE("Life", "5", R.string.url_life_how_to_get_password);

    fun getProviderId(): String {
        return providerId
    }

    fun getProviderName(): String {
        return providerName
    }

    companion object {
        /**
         * Order matches the enum's ordinals, so a spinner position built from this list indexes
         * Provider.values() directly.
         */
        fun getProviderNames(): List<String> {
            return listOf(VELCOM.getProviderName(), MTS.getProviderName(), LIFE.getProviderName())
        }
    }
}
