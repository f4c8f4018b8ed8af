/*
 * Encrypts base64-decoded input with AES in CBC mode with PKCS5 padding. It uses a base64 IV from
 * args[1] and a base64 key from args[2], and encodes the ciphertext according to args[3].
 */
package app.formula;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class Pkcs5Function extends FormulaFunction
{
  public Pkcs5Function(String[] args)
  {
    super(args);
  }

  public Object compute(Object input) throws Exception
  {
    Object res = "param,key,hex|base64";

    if (input instanceof String && args != null && args.length > 3)
    {
      byte[] initParam = Base64.decode(args[1], Base64.DEFAULT);
      byte[] key = Base64.decode(args[2], Base64.DEFAULT);
      byte[] inputData = Base64.decode((String)input, Base64.DEFAULT);

      IvParameterSpec ivSpec = new IvParameterSpec(initParam);
      SecretKeySpec spec = new SecretKeySpec(key, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
      // Padding always adds at least one byte, up to a 16-byte boundary, so 20 input bytes give 32
      // and 16 bytes also give 32.
      byte[] resData = cipher.doFinal(inputData);

      res = encodeOutput(resData, args[3]);
    }

    return res;
  }
}
