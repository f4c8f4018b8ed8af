/*
 * Computes an HMAC-SHA1 of a string input, keyed with the bytes of args[1], and encodes it as hex
 * or base64 according to args[2]. With fewer than three arguments it returns a usage hint.
 */
package app.formula;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Function extends FormulaFunction
{
  public HmacSha1Function(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object ret = "[hex or base64]";
    if (input instanceof String && args != null && args.length > 2)
    {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(args[1].getBytes(), mac.getAlgorithm()));
      ret = encodeOutput(mac.doFinal(((String)input).getBytes()), args[2]);
    }
    return ret;
  }
}
