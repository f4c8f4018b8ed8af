/*
 * Multiplies the running value by each operand, left to right.
 */
package app.formula;

public class MultiplyFunction extends ArithmeticFunction
{
  public MultiplyFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return x * y;
  }
}
