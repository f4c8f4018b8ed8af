/*
 * Returns the input string's length in UTF-16 units as a decimal string, or "0" for non-string
 * input.
 */
package app.formula;

public class LengthFunction extends FormulaFunction
{
  public LengthFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    if (input instanceof String)
    {
      return String.valueOf(((String)input).length());
    }

    return "0";
  }
}
