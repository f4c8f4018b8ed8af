/*
 * Picks one element of an array input by the 1-based position in args[1]. "1" gives the first
 * element, a position past the end gives an empty string, and any other input passes through
 * unchanged.
 */
package app.formula;

public class IndexFunction extends FormulaFunction
{
  public IndexFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object output = input;
    if (input instanceof Object[] &&  args != null && args.length > 1)
    {
      Object[] array = (Object[])input;
      int idx = parseInteger(args[1]);
      if (idx <= array.length)
      {
        output = array[idx - 1];
      }
      else
      {
        output = "";
      }
    }
    return output;
  }
}
