package app.data.dao;

import app.mobile.core.model.Question;

import kotlin.jvm.functions.Function1;

/**
 * Identity function that returns its argument unchanged, including null.
 */
public final class TaskMapper implements Function1<Question, Question> {
	public static final TaskMapper INSTANCE = new TaskMapper();

	private TaskMapper() {}

	@Override
	public final Question invoke(Question it) {
		return (Question) it;
	}
}
