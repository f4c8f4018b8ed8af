/*
 * Rewrites a few entity strings in a string input, then parses the result with Html.fromHtml, so
 * the output is a styled text object rather than a String. Non-string input gives an empty string.
 */
package app.formula;

import android.text.Html;

import java.util.HashMap;
import java.util.Map;

public class HtmlWrapFunction extends FormulaFunction
{
  public HtmlWrapFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object ret = "";
    if (input instanceof String)
    {
      String out = (String)input;
      for (String key : replacements.keySet())
      {
        // The keys hold no regex metacharacters, so replaceAll matches them literally.
        out = out.replaceAll(key, replacements.get(key));
      }
      ret = Html.fromHtml(out);
    }
    return ret;
  }

  private static final Map<String, String> replacements;

  static
  {
    replacements = new HashMap<String, String>();

    replacements.put("&minus;", "-");
    replacements.put("&#8381;", "p");
    replacements.put("&amp;", "&");
    replacements.put("&lt;", "<");
    replacements.put("&gt;", ">");
    replacements.put("&nbsp;", "");
  }
}
