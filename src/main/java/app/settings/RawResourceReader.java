/*
 * Reads text from raw resources, either the whole resource or only the part before a numbered
 * section marker.
 */
package app.settings;

import android.content.Context;

import app.accounts.backup.AndroidUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RawResourceReader
{
    public static String readRawText(Context context, int resid)
    {
        InputStream stream = context.getResources().openRawResource(resid);

        try
        {
            // The whole resource is decoded as CP1251. On a read error, the exception message is
            // returned in place of the text.
            return AndroidUtils.readStream(stream, "CP1251");
        }
        catch(IOException e)
        {
            return e.getMessage();
        }
    }

    public static String readSection(Context context, int resid, int secid)
    {
        InputStream stream = context.getResources().openRawResource(resid);

        try
        {
            // Unlike readRawText, sections are read as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            StringBuilder res = new StringBuilder();

            // Сначала список добавленных и обновлённых провайдеров
            res.append(HelpContent.buildUpdateNoticeHtml(context));

            // Читаем текст до секции с указанным идентификатором
            String line;
            while((line = reader.readLine()) != null)
            {
                // Reading stops at a line that is exactly the marker, so secid 12 stops at [12].
                // If the marker is absent, the whole file is taken.
                if(line.equals("[" + secid + "]"))
                    break;

                res.append(line).append("\n");
            }

            // After this, every remaining bracketed number is stripped from the whole result,
            // including the prepended update notice.
            reader.close();

            // Убираем все конструкции вида [12]
            return res.toString().replaceAll("\\[\\d+\\]", "");
        }
        catch(IOException e)
        {
            return e.getMessage();
        }
    }
}
