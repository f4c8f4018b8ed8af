package com.yandex.metrica;

/** Stand-in for the Yandex Metrica SDK's activation settings. */
public final class YandexMetricaConfig {
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        /**
         * The API key is not kept, unlike the real config.
         */
        Builder(String apiKey) {
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
