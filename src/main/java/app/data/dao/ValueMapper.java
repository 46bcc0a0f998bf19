package app.data.dao;

import app.database.model.QuestionList;

import kotlin.jvm.functions.Function1;

/**
 * Returns the partId field and throws NullPointerException on null input.
 */
public final class ValueMapper implements Function1<QuestionList, String> {
	public static final ValueMapper INSTANCE = new ValueMapper();

	private ValueMapper() {}

	@Override
	public final String invoke(QuestionList it) {
		return it.partId;
	}
}
