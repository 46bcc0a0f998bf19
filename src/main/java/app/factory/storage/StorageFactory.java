/*
 * Creates an UpdateRepositoryImpl per get() from a UserSource and a NetworkChecker, both obtained
 * from their providers when get() runs.
 */
package app.factory.storage;

import app.remote.user.UserSource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageFactory implements Factory<Object> {
  public final Provider<UserSource> storageProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public StorageFactory(
      Provider<UserSource> storageProvider, Provider<NetworkChecker> networkUtilProvider) {
    this.storageProvider = storageProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // storageProvider yields the UserSource, which is the first constructor argument.
    UserSource storage = storageProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new UpdateRepositoryImpl(storage, networkUtil);
  }
}
