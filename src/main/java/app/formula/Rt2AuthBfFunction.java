/*
 * Maps each character of a string input to an entry of the argument table and joins the chosen
 * entries with semicolons.
 */
package app.formula;

public class Rt2AuthBfFunction extends FormulaFunction
{
  public Rt2AuthBfFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object res = "RT2AuthBf: wrong input data";

    if (input instanceof String && args != null && args.length > 100)
    {
      StringBuilder builder = new StringBuilder();

      String password = (String)input;
      for (int i = 0; i < password.length(); i++)
      {
        int ch = password.charAt(i);
        // for prepare unicode
        if (ch > 255)
        {
          ch -= 848;
        }
        if (ch == 7622)
        {
          ch = 185;
        }
        // The shift by one skips args[0], the function name, so "ab" becomes args[98];args[99].
        ch += 1;
        if (builder.length() > 0)
        {
          builder.append(";");
        }
        builder.append(args[ch]);
      }

      // The result is the StringBuilder itself, not a String.
      res = builder;
    }

    return res;
  }
}
