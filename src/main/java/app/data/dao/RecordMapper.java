/*
 * Identity Kotlin function singleton for TopicImage: invoke returns the same instance it receives,
 * null included.
 */
package app.data.dao;

import app.model.TopicImage;

import kotlin.jvm.functions.Function1;

public final class RecordMapper implements Function1<TopicImage, TopicImage> {
	public static final RecordMapper INSTANCE = new RecordMapper();

	private RecordMapper() {}

	@Override
	public final TopicImage invoke(TopicImage it) {
		return (TopicImage) it;
	}
}
