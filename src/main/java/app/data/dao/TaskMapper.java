/*
 * Identity Kotlin function singleton for WorksheetQuestion: invoke hands back the same instance it
 * receives, null included.
 */
package app.data.dao;

import app.model.WorksheetQuestion;

import kotlin.jvm.functions.Function1;

public final class TaskMapper implements Function1<WorksheetQuestion, WorksheetQuestion> {
	public static final TaskMapper INSTANCE = new TaskMapper();

	private TaskMapper() {}

	@Override
	public final WorksheetQuestion invoke(WorksheetQuestion it) {
		return (WorksheetQuestion) it;
	}
}
