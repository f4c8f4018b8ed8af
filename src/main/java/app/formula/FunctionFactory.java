/*
 * Picks a formula function by the first argument, ignoring case, and passes the whole array on.
 * Each function therefore sees its own name at index 0 and its parameters from index 1. An empty
 * array throws at the first lookup instead of returning null.
 */
package app.formula;

public class FunctionFactory
{
  public static FormulaFunction create(String[] args)
  {
    String type = args[0];

    if ("index".equalsIgnoreCase(type))
    {
      return new IndexFunction(args);
    }
    else
    if ("div".equalsIgnoreCase(type))
    {
      return new DivideFunction(args);
    }
    else
    if ("add".equalsIgnoreCase(type))
    {
      return new AddFunction(args);
    }
    else
    if ("sub".equalsIgnoreCase(type))
    {
      return new SubtractFunction(args);
    }
    else
    if ("mul".equalsIgnoreCase(type))
    {
      return new MultiplyFunction(args);
    }
    else
    if ("min".equalsIgnoreCase(type))
    {
      return new MinFunction(args);
    }
    else
    if ("max".equalsIgnoreCase(type))
    {
      return new MaxFunction(args);
    }
    else
    if ("HmacSHA1".equalsIgnoreCase(type))
    {
      return new HmacSha1Function(args);
    }
    else
    if ("HmacMD5".equalsIgnoreCase(type))
    {
      return new HmacMd5Function(args);
    }
    else
    if ("encrypt".equalsIgnoreCase(type))
    {
      return new EncryptFunction(args);
    }
    else
    if ("PKCS5".equalsIgnoreCase(type))
    {
      return new Pkcs5Function(args);
    }
    else
    if ("RT2AuthBf".equalsIgnoreCase(type))
    {
      return new Rt2AuthBfFunction(args);
    }
    else
    if ("htmlWrap".equalsIgnoreCase(type))
    {
      return new HtmlWrapFunction(args);
    }
    else
    if ("length".equalsIgnoreCase(type))
    {
      return new LengthFunction(args);
    }
    else
    if ("random".equalsIgnoreCase(type))
    {
      return new RandomFunction(args);
    }
    // Any unrecognised name gives null, so callers must check the result before calling evaluate.
    return null;
  }
}
