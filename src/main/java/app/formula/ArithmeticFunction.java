/*
 * Folds the numeric parameters from args[1] onward into the input, using the subclass's combine.
 * For input "10" and args {"sub","3","1.5"} the result is 10-3-1.5 = 5.5.
 */
package app.formula;

public abstract class ArithmeticFunction extends FormulaFunction
{
  ArithmeticFunction(String[] args)
  {
    super(args);
  }

  protected abstract Double combine(Double x, Double y);

  public Object compute(Object input) throws Exception
  {
    Double out = null;
    // With no parameters the input comes back unchanged.
    if (args != null && args.length > 1)
    {
      if (input instanceof String)
      {
        out = parseNumber((String)input);
      }
      else
      if (input instanceof Double)
      {
        out = (Double) input;
      }
      for (int i=1; i<args.length; i++)
      {
        out = combine(out, parseNumber(args[i]));
      }
    }
    else
    {
      return input;
    }
    return out;
  }
}
