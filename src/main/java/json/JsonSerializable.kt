/*
 * Writes the implementing value as an org.json object, which a JsonDeserializer can read back.
 */
package json

import org.json.JSONObject

/**
 * A value that writes itself as a JSON object.
 */
interface JsonSerializable {
    fun toJson(): JSONObject
}
