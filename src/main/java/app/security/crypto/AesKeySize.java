package app.security.crypto;

/**
 * Enumeration of AES key sizes.
 *
 */
public enum AesKeySize {

  /**
   * Each constant carries its key length in bytes, so 128 bits gives 16.
   */
  SIZE_128(16),
  SIZE_192(24),
  SIZE_256(32);

  public final int keyLength;

  AesKeySize(int keyLength) {
    this.keyLength = keyLength;
  }
}
