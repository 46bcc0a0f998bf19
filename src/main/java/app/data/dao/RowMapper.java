/*
 * Identity Kotlin function singleton for QuestionList: invoke returns the argument itself, null
 * included, without copying.
 */
package app.data.dao;

import app.database.model.QuestionList;

import kotlin.jvm.functions.Function1;

public final class RowMapper implements Function1<QuestionList, QuestionList> {
	public static final RowMapper INSTANCE = new RowMapper();

	private RowMapper() {}

	@Override
	public final QuestionList invoke(QuestionList it) {
		return (QuestionList) it;
	}
}
