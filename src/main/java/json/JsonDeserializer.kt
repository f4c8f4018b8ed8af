/*
 * Builds a T from an org.json object; JsonSerializable covers the opposite direction.
 */
package json

import org.json.JSONObject

/**
 * Reads a value of type T from a JSON object.
 */
interface JsonDeserializer<T> {
    fun fromJson(json: JSONObject): T
}
