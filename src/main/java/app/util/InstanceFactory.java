/*
 * Raw-typed Dagger factory returning a new ApiPrinter on every get(). InstanceHolder keeps one
 * shared factory instance.
 */
package app.util;

/**
 * 创建 ApiPrinter 实例的工厂
 */
public final class InstanceFactory implements dagger.internal.Factory {
  @Override
  public Object get() {
    return new ApiPrinter();
  }

  // 共享的工厂实例
  public static final class InstanceHolder {
    public static final InstanceFactory instance = new InstanceFactory();
  }
}
