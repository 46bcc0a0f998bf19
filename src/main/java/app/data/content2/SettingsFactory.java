/*
 * Supplies a content repository built from worksheet storage, worksheet remote access, a study
 * plan source and a network checker. The providers are only stored by the constructor and are read
 * inside get().
 */
package app.data.content2;

import app.inject.repository.WorksheetRemote;
import app.inject.repository.WorksheetRepository;
import app.studyplan.StudyPlanSource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ContentRepositoryImpl per get() from four dependencies.
 */
public final class SettingsFactory implements Factory<Object> {
  public final Provider<WorksheetRepository> worksheetRepositoryProvider;

  public final Provider<StudyPlanSource> studyPlanSourceProvider;

  public final Provider<WorksheetRemote> worksheetRemoteProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SettingsFactory(
      Provider<WorksheetRepository> worksheetRepositoryProvider,
      Provider<StudyPlanSource> studyPlanSourceProvider,
      Provider<WorksheetRemote> worksheetRemoteProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.worksheetRepositoryProvider = worksheetRepositoryProvider;
    this.studyPlanSourceProvider = studyPlanSourceProvider;
    this.worksheetRemoteProvider = worksheetRemoteProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // Each get() resolves all four providers again before construction, so any unscoped provider
    // hands over a new instance per call.
    WorksheetRepository worksheetRepository = worksheetRepositoryProvider.get();
    StudyPlanSource studyPlanSource = studyPlanSourceProvider.get();
    WorksheetRemote worksheetRemote = worksheetRemoteProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    // The argument order (repository, study plan source, remote, checker) must follow the
    // four-argument ContentRepositoryImpl constructor in this package.
    return new ContentRepositoryImpl(
        worksheetRepository, studyPlanSource, worksheetRemote, networkUtil);
  }
}
