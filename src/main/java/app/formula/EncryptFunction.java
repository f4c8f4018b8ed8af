/*
 * Hashes a string input with the MessageDigest algorithm named in args[1] and encodes the digest
 * as hex or base64 according to args[2]. Otherwise it returns a usage string.
 */
package app.formula;

import java.security.MessageDigest;

public class EncryptFunction extends FormulaFunction
{
  public EncryptFunction(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object ret = "[encrypt,algorithm,hex|base64]";
    if (input instanceof String && args != null && args.length >= 3)
    {
      MessageDigest digester = MessageDigest.getInstance(args[1]);
      digester.update(((String) input).getBytes());
      ret = encodeOutput(digester.digest(), args[2]);
    }
    return ret;
  }
}
