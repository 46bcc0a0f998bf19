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
 * One AES decryption: the (strict) Base64 message is decrypted with the given transformation, key (cut or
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
    // Strict Base64 (line breaks allowed) and strict UTF-8: a plain value fails here instead of
    // decrypting into noise, so the caller's fallback shows it as it is.
    byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(message.replaceAll("[\\r\\n]", "")));
    try {
      return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(plain)).toString();
    } catch (java.nio.charset.CharacterCodingException e) {
      throw new GeneralSecurityException(e);
    }
  }
}
