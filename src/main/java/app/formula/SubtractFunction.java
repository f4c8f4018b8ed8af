/*
 * Subtracts each operand from the running value, left to right.
 */
package app.formula;

public class SubtractFunction extends ArithmeticFunction
{
  public SubtractFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return x - y;
  }
}
