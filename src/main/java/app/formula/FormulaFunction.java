/*
 * Base for the formula functions, each built from a string argument list and mapping one input to
 * one output through compute. evaluate wraps compute and returns null on any exception. The
 * helpers give subclasses shared number parsing and hex or base64 output.
 */
package app.formula;

import com.zalnodor.balance.core.exception.ParseException;

import android.util.Base64;
import app.accounts.backup.HexUtils;

public abstract class FormulaFunction
{
  String[] args;

  public FormulaFunction(String[] args)
  {
    this.args = args;
  }

  public abstract Object compute(Object input) throws Exception;

  protected int parseInteger(String s)
  {
    return Integer.parseInt(s);
  }

  double parseNumber(String s)
  {
    // Spaces are dropped and a comma becomes a decimal point, so "1 234,5" parses as 1234.5.
    return Double.parseDouble(s.replace(" ", "").replace(',', '.'));
  }

  String encodeOutput(byte[] digested, String mode) throws Exception
  {
    String out = "";
    if ("base64".equalsIgnoreCase(mode))
    {
      out = Base64.encodeToString(digested, Base64.NO_WRAP);
    }
    else
    if ("hex".equalsIgnoreCase(mode))
    {
      out = HexUtils.toHex(digested);
    }
    else
    {
      throw new ParseException("Wrong function output param!");
    }
    return out;
  }

  public Object evaluate(Object input)
  {
    try
    {
      return compute(input);
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
