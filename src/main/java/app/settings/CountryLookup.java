/*
 * Looks up the country of the device's current public IP with a blocking HTTP call and returns its
 * two-letter code in lower case. Any failure gives a fixed fallback code.
 */
package app.settings;

import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountryLookup
{
    private static final String TAG = "i";

    /**
     * Отправляет запрос на сервис http://ip-api.com/, который возвращает json
     * с геолокационной информацией текущего IP.
     *
     * @return двухбуквенный код страны в нижнем регистре. Если возникла какая-либо ошибка,
     *         возвращает "ru"
     */
    public static String detectCountryCode(Context context)
    {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
            .url("http://ip-api.com/json")
            .build();

        try
        {
            // execute() runs the request on the calling thread and blocks until the response
            // arrives.
            ResponseBody response = client.newCall(request).execute().body();
            // A missing body becomes a NullPointerException here, which the catch below turns into
            // the fallback code.
            Objects.requireNonNull(response);

            String json = response.string();

            JSONObject jobj = new JSONObject(json);

            // getString throws JSONException when the key is absent, and that also leads to the
            // fallback.
            String countryCode = jobj.getString("countryCode");
            countryCode = countryCode.toLowerCase();

            Log.d(TAG, countryCode);

            return countryCode;
        }
        catch(JSONException | IOException | NullPointerException e)
        {
            Log.d(TAG, String.valueOf(e.getMessage()));
            return "ru";
        }
    }
}
