/*
 * Keeps the smaller of the running value and each operand in turn.
 */
package app.formula;

public class MinFunction extends ArithmeticFunction
{
  public MinFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return Math.min(x, y);
  }
}
