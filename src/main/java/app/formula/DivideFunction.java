/*
 * Divides by each operand in turn; a zero divisor yields Infinity or NaN.
 */
package app.formula;

public class DivideFunction extends ArithmeticFunction
{
  public DivideFunction(String[] args)
  {
    super(args);
  }

  protected Double combine(Double x, Double y)
  {
    return x / y;
  }
}
