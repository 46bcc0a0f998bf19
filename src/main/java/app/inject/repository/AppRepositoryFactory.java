/*
 * Typed factory producing a new WorksheetDao from the App instance on each get(). It can serve as
 * the Provider<WorksheetDao> that RepositoryClientFactory takes.
 */
package app.inject.repository;

import com.belritec.parent.config.App;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppRepositoryFactory implements Factory<WorksheetDao> {
  public final Provider<App> appProvider;

  public AppRepositoryFactory(Provider<App> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public WorksheetDao get() {
    App app = appProvider.get();
    return new WorksheetDao(app);
  }
}
