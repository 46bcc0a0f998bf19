/*
 * Kotlin function singleton that maps a WorksheetEntity to its worksheetId; invoke throws
 * NullPointerException on null.
 */
package app.data.dao;

import app.database.model.WorksheetEntity;

import kotlin.jvm.functions.Function1;

public final class IdMapper implements Function1<WorksheetEntity, String> {
	public static final IdMapper INSTANCE = new IdMapper();

	private IdMapper() {}

	@Override
	public final String invoke(WorksheetEntity it) {
		return it.worksheetId;
	}
}
