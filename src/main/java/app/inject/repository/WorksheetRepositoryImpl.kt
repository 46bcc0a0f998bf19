/*
 * Holds a WorksheetDao in the public wsDao property and adds no behavior.
 */
package app.inject.repository

class WorksheetRepositoryImpl(val wsDao: WorksheetDao) : WorksheetRepository {

}
