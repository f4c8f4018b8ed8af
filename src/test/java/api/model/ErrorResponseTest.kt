/*
 * Writes an ErrorResponse to JSON and parses it back unchanged. JSON without the ok field parses
 * with ok false, while its error and message still load.
 */
package api.model

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorResponseTest {

    @Test
    fun writesAndReadsBackItsJsonAndReadsAMissingOkAsFalse() {
        val response = ErrorResponse(true, "limit", "Too many requests")
        assertEquals(response, ErrorResponse.fromJson(JSONObject(response.toJson().toString())))
        assertEquals(ErrorResponse(false, "auth", "Wrong password"),
            ErrorResponse.fromJson(JSONObject("""{"error":"auth","message":"Wrong password"}""")))
    }
}
