package app.factory.storage;

import app.data.update.UpdateRemoteStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new UpdateRepositoryImpl per get(). storageProvider supplies the UpdateRemoteStore, so
 * the repository gets a remote store and no local one.
 */
public final class StorageFactory implements Factory<Object> {
  public final Provider<UpdateRemoteStore> storageProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public StorageFactory(
      Provider<UpdateRemoteStore> storageProvider, Provider<NetworkChecker> networkUtilProvider) {
    this.storageProvider = storageProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    UpdateRemoteStore storage = storageProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new UpdateRepositoryImpl(storage, networkUtil);
  }
}
