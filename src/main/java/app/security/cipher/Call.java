package app.security.cipher;

import android.util.Base64;
import app.security.crypto.AesKeySize;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One AES decryption: the Base64 message is decrypted with the given transformation, key (cut or
 * zero-padded to the key size) and IV, and returned as UTF-8 text.
 */
public class Call {
  public String method;
  public AesKeySize keySize;
  public byte[] key;
  public byte[] iv;
  public String message;

  public String execute() throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(method);
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, keySize.keyLength), "AES"),
        new IvParameterSpec(iv));
    return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)), StandardCharsets.UTF_8);
  }
}
