/*
 * Holds an error reply and converts it to and from a JSONObject.
 */
package api.model

import json.JsonDeserializer
import json.JsonSerializable
import org.json.JSONObject

data class ErrorResponse(val ok: Boolean, val error: String, val message: String) : JsonSerializable {

    override fun toJson(): JSONObject =
        JSONObject().apply {
            put("ok", ok)
            put("error", error)
            put("message", message)
        }

    companion object : JsonDeserializer<ErrorResponse> {
        /**
         * A missing ok reads as false, but a missing error or message makes getString throw
         * JSONException.
         */
        override fun fromJson(json: JSONObject): ErrorResponse = ErrorResponse(
            ok = json.optBoolean("ok", false),
            error = json.getString("error"),
            message = json.getString("message")
        )
    }
}
