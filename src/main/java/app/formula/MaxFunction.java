/*
 * Keeps the larger of the running value and each operand in turn.
 */
package app.formula;

public class MaxFunction extends ArithmeticFunction
{
  public MaxFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return Math.max(x, y);
  }
}
