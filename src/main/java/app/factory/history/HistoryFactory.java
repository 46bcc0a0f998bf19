package app.factory.history;

import app.data.local.LocalContentStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Wraps the LocalContentStore from its provider in a new LocalContentRepositoryImpl on every
 * get().
 */
public final class HistoryFactory implements Factory<Object> {
  public final Provider<LocalContentStore> localStoreProvider;

  public HistoryFactory(Provider<LocalContentStore> localStoreProvider) {
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public Object get() {
    LocalContentStore localStore = localStoreProvider.get();
    return new LocalContentRepositoryImpl(localStore);
  }
}
