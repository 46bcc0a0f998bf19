package app.security.crypto;

/** AES cipher transformations, by the name javax.crypto.Cipher takes. */
public enum AesMode {
  AES_CBC_NO_PADDING("AES/CBC/NoPadding"),
  AES_CBC_PKCS5_PADDING("AES/CBC/PKCS5Padding");

  private final String transformation;

  AesMode(String transformation) {
    this.transformation = transformation;
  }

  public String aes() {
    return transformation;
  }
}
