/*
 * Ignores input and arguments and returns a random integer from 0 to 999998 as a string.
 */
package app.formula;

import java.util.Random;

public class RandomFunction extends FormulaFunction
{
  public RandomFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    return String.valueOf(new Random().nextInt(999999));
  }
}
