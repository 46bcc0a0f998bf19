package app.factory.history;

import app.language.local.ChangeLanguageRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Wraps the ChangeLanguageRepository from its provider in a new LocalContentRepositoryImpl on every
 * get().
 */
public final class HistoryFactory implements Factory<Object> {
  public final Provider<ChangeLanguageRepository> localStoreProvider;

  public HistoryFactory(Provider<ChangeLanguageRepository> localStoreProvider) {
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public Object get() {
    ChangeLanguageRepository localStore = localStoreProvider.get();
    return new LocalContentRepositoryImpl(localStore);
  }
}
