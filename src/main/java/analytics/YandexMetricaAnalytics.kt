/*
 * Sends events to AppMetrica through YandexMetrica's static API. initTracker builds a config from
 * the API key, activates the library, and turns on automatic activity tracking. The survey
 * listener is ignored.
 */
package analytics

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexMetricaAnalytics(application: Application) : AbstractAnalytics(application) {
    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        YandexMetrica.reportEvent(eventName, eventData)
    }

    override fun initTracker(surveyDoneListener: SurveyDoneListener) {
        val config = YandexMetricaConfig.newConfigBuilder(YANDEX_API_KEY).build()
        YandexMetrica.activate(application, config)
        YandexMetrica.enableActivityAutoTracking(application)
    }

    override fun reportEvent(eventName: String) {
        YandexMetrica.reportEvent(eventName)
    }

    private companion object {
        private const val YANDEX_API_KEY = "YOUR_YANDEX_API_KEY"
    }

}
