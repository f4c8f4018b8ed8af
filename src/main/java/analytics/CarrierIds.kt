/*
 * Groups provider id strings by carrier; AbstractAnalytics maps a matching id to a carrier event.
 */
package analytics

object CarrierIds {
    val mtsIds = setOf("3", "23", "inet_by_mts")
    val velcomIds = setOf("4", "inet_by_velcom_region", "18", "30", "20")
    val mybeltelecomIds = setOf("1", "inet_by_mybeltelecom")
}
