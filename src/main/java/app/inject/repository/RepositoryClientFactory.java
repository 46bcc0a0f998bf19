/*
 * Wraps the WorksheetDao from its provider in a new WorksheetRepositoryImpl on every get(). It is
 * typed as WorksheetRepository, so it can feed the first provider of SettingsFactory.
 */
package app.inject.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryClientFactory implements Factory<WorksheetRepository> {
  public final Provider<WorksheetDao> repositoryProvider;

  public RepositoryClientFactory(Provider<WorksheetDao> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WorksheetRepository get() {
    WorksheetDao repository = repositoryProvider.get();
    return new WorksheetRepositoryImpl(repository);
  }
}
