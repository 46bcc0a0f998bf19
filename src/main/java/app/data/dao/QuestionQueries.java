package app.data.dao;

import android.database.Cursor;

import com.belritec.parent.database.entity.CorrectnessStatisticEntityDao;
import com.belritec.parent.database.entity.FullQuestionEntityDao;
import com.belritec.parent.database.entity.QuestionEntityDao;
import com.belritec.parent.database.entity.QuestionListEntityDao;
import com.belritec.parent.database.entity.QuestionStructureItemEntityDao;
import com.belritec.parent.database.entity.QuestionTopicEntityDao;
import com.belritec.parent.database.entity.QuestionTopicPivotEntityDao;
import com.belritec.parent.database.entity.SolutionStructureItemEntityDao;

import app.database.model.AppDaoSession;
import app.database.model.BookRecord;
import app.database.model.FullQuestion;
import app.database.model.KeyValuePair;
import app.database.model.PartTopic;
import app.database.model.QuestionList;
import app.database.model.QuestionStructureItem;
import app.database.model.ResourceRecord;
import app.database.model.SolutionItem;
import app.model.AnswerChoice;
import app.parent.core.model.AnswerOption;
import app.model.PartInfo;
import app.parent.core.model.Question;
import app.model.QuizResult;
import app.model.TopicItem;
import app.util.DateUtils;
import app.util.NumberParser;
import app.util.StringHelper;

import app.logging.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class QuestionQueries {
	// <editor-fold desc="DAO OBJECTS">
	public AppDaoSession session;

	public QuestionEntityDao questionDao;
	public QuestionStructureItemEntityDao questionStructureItemDao;
	public SolutionStructureItemEntityDao solutionStructureItemDao;
	public CorrectnessStatisticEntityDao correctnessStatisticDao;
	public QuestionListEntityDao questionListDao;
	public QuestionTopicEntityDao questionTopicDao;
	public QuestionTopicPivotEntityDao questionTopicPivotDao;
	// </editor-fold>

	public QuestionQueries(AppDaoSession session) {
		this.session = session;

		questionDao = this.session.questionDao;
		questionStructureItemDao = this.session.questionStructureItemDao;
		solutionStructureItemDao = this.session.solutionStructureItemDao;
		correctnessStatisticDao = this.session.correctnessStatisticDao;
		questionListDao = this.session.questionListDao;
		questionTopicDao = this.session.questionTopicDao;
		questionTopicPivotDao = this.session.questionTopicPivotDao;
	}

	// <editor-fold desc="QUERIES">
	public BookRecord findQuestion(String partId, String dateUpdated) {
		z0.b.a.i.h<BookRecord> questionQb = this.questionDao
				.e();
		questionQb.a_4.a(QuestionEntityDao.Properties.PartId.a(partId),
				QuestionEntityDao.Properties.UpdateTime.a(dateUpdated));

		List<BookRecord> listQuestions = questionQb.b();
		// Several rows may share the same part and update time. Only the first is returned, and
		// null when none match.
		if (listQuestions.size() > 0) {
			return listQuestions.get(0);
		}

		return null;
	}

	public List<KeyValuePair> findQuestionTopics(String partId) {
		z0.b.a.i.h<KeyValuePair> questionTopicQb = this.questionTopicDao
				.e();

		// Join the pivot entity on its topic column against the topic's primary key
		z0.b.a.a topicDao = questionTopicQb.e;
		z0.b.a.e topicKey = topicDao.a_4.g;
		z0.b.a.a pivotDao = topicDao.g.b.get(PartTopic.class);
		// Without a DAO for PartTopic there is no pivot table to join, so this fails at once.
		if (pivotDao == null) {
			throw new DaoException("No DAO registered for " + PartTopic.class);
		}
		// The alias is numbered from the size of the list the join is added to, so a second join
		// on the same builder gets "J2" rather than a clashing "J1".
		String alias = "J" + (questionTopicQb.d_4.size() + 1);
		z0.b.a.i.f_2 join = new z0.b.a.i.f_2<>(questionTopicQb.f_4, topicKey, pivotDao,
				QuestionTopicPivotEntityDao.Properties.Topic, alias);
		questionTopicQb.d_4.add(join);

		// Keeps only the pivot rows linked to this part, so only that part's topics are returned.
		join.f.a(QuestionTopicPivotEntityDao.Properties.Question.a(partId));
		List<KeyValuePair> listQuestionTopics = questionTopicQb.b();

		// Callers always get a list they can iterate, never null.
		if (listQuestionTopics == null) {
			return Collections.emptyList();
		}

		return listQuestionTopics;
	}


	public List<BookRecord> findQuestionsByPartIds(String partIds) {
		z0.b.a.i.h<BookRecord> questionQb = this.questionDao
				.e();
		questionQb.a_4.a(inCondition("PART_ID", partIds));

		return questionQb.b();
	}

	/**
	 * When isSingleRefId is true, refId is matched as one value. Otherwise it is treated as a
	 * comma-separated list.
	 */
	public List<QuestionStructureItem> findStructureItems(String refId, boolean isSingleRefId) {
		z0.b.a.i.h<QuestionStructureItem> qb = this.questionStructureItemDao
				.e();
		if (isSingleRefId) {
			qb.a_4.a(QuestionStructureItemEntityDao.Properties.RefId
					.a(refId));
		} else {
			qb.a_4.a(inCondition("REF_ID", refId));
		}
		// Ascending Sequence gives the order in which toQuestionStructureItems numbered the items.
		qb.a(" ASC", QuestionStructureItemEntityDao.Properties.Sequence);
		List<QuestionStructureItem> items = qb.b();

		return items;
	}

	public List<SolutionItem> findSolutionItems(String partId, boolean isSinglePartId) {
		z0.b.a.i.h<SolutionItem> qb = this.solutionStructureItemDao
				.e();
		if (isSinglePartId) {
			qb.a_4.a(SolutionStructureItemEntityDao.Properties.PartId
					.a(partId));
		} else {
			qb.a_4.a(inCondition("PART_ID", partId));
		}

		// Items come back in ascending Order, whether one part or several were requested.
		qb.a(" ASC", SolutionStructureItemEntityDao.Properties.Order);
		List<SolutionItem> items = qb.b();

		return items;
	}

	/**
	 * Turns a comma-separated id list into a parameterised "IN" clause. Each id is trimmed and
	 * bound as its own "?" value, so ids never go into the SQL text. Only the column name is
	 * concatenated, so pass fixed column names only. For example, "'a', 'it''s',b" binds [a, it's,
	 * b] to " PART_ID IN (?,?,?)". A null list gives "IN ()". An empty string splits to one empty
	 * id and one placeholder.
	 */
	private static z0.b.a.i.j.c inCondition(String column, String idList) {
		String[] ids = idList == null ? new String[0] : idList.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			// A single quote on its own is shorter than 2 characters, so it stays as it is and is
			// not unwrapped to an empty id. Doubled quotes inside a quoted id stand for one quote.
			if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			ids[i] = id;
			placeholders.append(i == 0 ? "?" : ",?");
		}
		return new z0.b.a.i.j.c(" " + column + " IN (" + placeholders + ")", (Object[]) ids);
	}

	/**
	 * Returns the part ids of this worksheet's questions that have DOWNLOADED = 0, comma-joined as
	 * in "p1,p2". This is the same form that findQuestionsByPartIds accepts. Any exception is
	 * logged and gives null. A null worksheetId is bound as the text "null".
	 */
	public String findUndownloadedPartIds(String worksheetId) {
		try {
			String query = "SELECT QE.PART_ID, QLE.WORKSHEET_ID, QE.DOWNLOADED \n" +
					"FROM QUESTION_ENTITY QE \n" +
					"INNER JOIN QUESTION_LIST_ENTITY QLE ON QE.PART_ID = QLE.PART_ID \n" +
					"WHERE QLE.WORKSHEET_ID = ? AND QE.DOWNLOADED = 0";

			Cursor cursor = session.a.a(query, new String[]{String.valueOf(worksheetId)});
			String partIds = "";
			while (cursor.moveToNext()) {
				// Each id gets a trailing comma, and the last one is stripped after the loop.
				partIds += cursor.getString(0) + ",";
			}

			return StringHelper.companion.stripTrailingComma(partIds);

		} catch (Exception ex) {
			Logger.error("Error get must download questions: " + ex.getMessage());
		}
		return null;
	}

	public static z0.b.a.i.e<QuestionList> buildQuestionListQuery(QuestionListEntityDao qlDao, String partId, String userIds, String worksheetId) {
		z0.b.a.i.h<QuestionList> qb = qlDao
				.e();
		qb.a_4.a(QuestionListEntityDao.Properties.PartId
				.a(partId),
				QuestionListEntityDao.Properties.UserId.a(userIds),
				QuestionListEntityDao.Properties.WorksheetId.a(worksheetId));

		return qb.a();
	}

	public static z0.b.a.i.e<FullQuestion> buildFullQuestionQuery(FullQuestionEntityDao fqDao, String parentPartId) {
		z0.b.a.i.h<FullQuestion> qb = fqDao
				.e();
		qb.a_4.a(FullQuestionEntityDao.Properties.ParentPartId
				.a(parentPartId));

		return qb.a();
	}
	// </editor-fold>

	// <editor-fold desc="ENTITY MAPPERS">
	// <editor-fold desc="TO ENTITY">
	public static BookRecord toQuestion(Question model) {
		// A null model maps to null rather than to an empty entity.
		if (model == null)
			return null;

		BookRecord entity = new BookRecord();
		entity.partId = model.getPartId();
		entity.dateUpdated = model.getDateUpdated();
		// Entities built from a Question are always marked as not full questions.
		entity.isFullQuestion = 0;
		entity.psle = model.getPsle();
		entity.type = NumberParser.parseInt(model.getType());
		entity.marks = model.getMarks();
		entity.sharingCode = model.getSharingCode();
		entity.correctAnswer = model.getCorrectAnswer();
		// The creation time is the current time formatted in the Singapore time zone, not a value
		// from the model.
		entity.dateCreated = DateUtils.formatTimestamp(DateUtils.getCurrentEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

		return entity;
	}

	public static QuestionList toQuestionListItem(Question model, String worksheetId, String userId) {
		if (model == null)
			return null;

		QuestionList entity = new QuestionList();
		entity.id = null;
		entity.partId = model.getPartId();
		entity.userId = userId;
		entity.worksheetId = worksheetId;
		entity.numbering = model.getNumbering();
		entity.numSequence = model.getNumSequence();
		entity.dateCreated = DateUtils.formatTimestamp(DateUtils.getCurrentEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

		return entity;
	}

	public static List<FullQuestion> toFullQuestions(String parentPartId, List<PartInfo> collection) {
		List<FullQuestion> entities = new LinkedList<>();
		// A null collection is treated as empty, so the result is never null.
		if (collection == null) collection = new LinkedList<>();
		for (PartInfo item : collection) {
			FullQuestion entity = new FullQuestion();

			entity.parentPartId = parentPartId;
			entity.childPartId = item.getPartId();

			entities.add(entity);
		}

		return entities;
	}

	public static List<SolutionItem> toSolutionItems(String partId, List<AnswerChoice> collection) {
		List<SolutionItem> entities = new LinkedList<>();
		if (collection == null) collection = new LinkedList<>();
		for (AnswerChoice item : collection) {
			SolutionItem entity = new SolutionItem();
			entity.id = null;
			entity.partId = partId;
			entity.type = item.getType();
			entity.solutionOrder = item.getSOrder();
			entity.value = item.getValue();
			entity.explanation = item.getExplanation();
			entity.time = DateUtils.formatTimestamp(DateUtils.getCurrentEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

			entities.add(entity);
		}

		return entities;
	}

	public static List<QuestionStructureItem> toQuestionStructureItems(String partId, List<AnswerOption> collection) {
		List<QuestionStructureItem> entities = new LinkedList<>();
		if (collection == null) collection = new LinkedList<>();
		// Sequence is 1-based and follows list order, e.g. three options get 1, 2, 3.
		// sectionSequence keeps the option's own order separately.
		int structureItemSequence = 0;
		for (AnswerOption item : collection) {
			QuestionStructureItem entity = new QuestionStructureItem();
			entity.accountId = null;
			++structureItemSequence;
			entity.sequence = structureItemSequence;
			entity.answerId = item.getPartId();
			entity.refId = partId;
			entity.altText = item.getType();
			entity.sectionSequence = item.getQOrder();
			entity.isLabel = item.getPart();
			entity.value = item.getValue();
			entity.time = DateUtils.formatTimestamp(DateUtils.getCurrentEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

			entities.add(entity);
		}

		return entities;
	}

	public static List<KeyValuePair> toTopics(List<TopicItem> collection) {
		List<KeyValuePair> entities = new LinkedList<>();

		if (collection != null) {
			for (TopicItem item : collection) {
				// Topics without an id are dropped. A null collection is logged and gives an empty
				// list.
				if (item.getId() == null)
					continue;

				KeyValuePair entity = new KeyValuePair();
				entity.key = item.getId();
				entity.value = item.getTopicName();

				entities.add(entity);
			}
		} else {
			Logger.error("Topic null");
		}

		return entities;
	}

	public static List<PartTopic> toPartTopics(String partId, List<TopicItem> collection) {
		List<PartTopic> entities = new LinkedList<>();
		if (collection != null) {
			for (TopicItem item : collection) {
				// As in toTopics, topics without an id get no link row.
				if (item.getId() == null)
					continue;

				PartTopic entity = new PartTopic();
				entity.id = null;
				entity.partId = partId;
				entity.topicId = item.getId();

				entities.add(entity);
			}
		} else {
			Logger.error("Topic null");
		}

		return entities;
	}

	public static ResourceRecord toPartInfo(String tag, QuizResult quizResult) {
		// A null quiz result gives null, not an empty record.
		if (quizResult == null)
			return null;

		ResourceRecord entity = new ResourceRecord();
		entity.tag = tag;
		entity.correct = quizResult.getCorrect();
		entity.percentage = quizResult.getPercentageShow();
		entity.total = quizResult.getTotal();
		entity.display = quizResult.getUserShow();

		return entity;
	}
	// </editor-fold>
	// </editor-fold>
}
