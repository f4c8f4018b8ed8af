/*
 * Adds each operand to the running value, left to right.
 */
package app.formula;

public class AddFunction extends ArithmeticFunction
{
  public AddFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return x + y;
  }
}
