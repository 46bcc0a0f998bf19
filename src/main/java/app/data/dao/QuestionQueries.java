/*
 * Reads and writes question data through greenDAO: query methods look up questions, topics,
 * structure items and solution items by part or ref id, and static mappers turn model objects into
 * entity rows. A QuestionQueries instance copies the DAOs it needs from the AppDaoSession once, in
 * its constructor, and the instance queries use those DAOs. Multi-id lookups take one comma-joined
 * id string and bind each id as its own SQL parameter through inCondition. The static delete
 * builders take a DAO argument instead of using instance state, and they return delete queries
 * that the caller runs.
 */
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
import app.model.PartAnswer;
import app.model.PartInfo;
import app.model.WorksheetQuestion;
import app.model.QuizResult;
import app.model.TopicItem;
import app.util.DateUtils;
import app.util.NumberParser;
import app.util.StringHelper;

import app.logging.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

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
		QueryBuilder<BookRecord> questionQb = this.questionDao
				.queryBuilder();
		// Both conditions must hold. When several rows share the same part id and update time,
		// only the first one in query order is returned, and null is returned when none match.
		questionQb.where(QuestionEntityDao.Properties.PartId.eq(partId),
				QuestionEntityDao.Properties.UpdateTime.eq(dateUpdated));

		List<BookRecord> listQuestions = questionQb.list();
		if (listQuestions.size() > 0) {
			return listQuestions.get(0);
		}

		return null;
	}

	public List<KeyValuePair> findQuestionTopics(String partId) {
		QueryBuilder<KeyValuePair> questionTopicQb = this.questionTopicDao
				.queryBuilder();

		// Join the pivot entity on its topic column against the topic's primary key. Keeps only
		// the pivot rows linked to this part, so only that part's topics are returned.
		questionTopicQb.join(PartTopic.class, QuestionTopicPivotEntityDao.Properties.Topic)
				.where(QuestionTopicPivotEntityDao.Properties.Question.eq(partId));
		List<KeyValuePair> listQuestionTopics = questionTopicQb.list();

		// A null result becomes an empty list, so callers can iterate without a null check.
		if (listQuestionTopics == null) {
			return Collections.emptyList();
		}

		return listQuestionTopics;
	}


	public List<BookRecord> findQuestionsByPartIds(String partIds) {
		QueryBuilder<BookRecord> questionQb = this.questionDao
				.queryBuilder();
		// partIds is a comma-separated list such as 'p1','p2' or p1,p2, and inCondition turns it
		// into PART_ID IN (?,?) with each id bound separately.
		questionQb.where(inCondition("PART_ID", partIds));

		return questionQb.list();
	}

	public List<QuestionStructureItem> findStructureItems(String refId, boolean isSingleRefId) {
		QueryBuilder<QuestionStructureItem> qb = this.questionStructureItemDao
				.queryBuilder();
		// isSingleRefId chooses an exact match on one id; otherwise refId is read as a
		// comma-separated list by inCondition. Sorting by Sequence returns the items in the order
		// toQuestionStructureItems numbered them.
		if (isSingleRefId) {
			qb.where(QuestionStructureItemEntityDao.Properties.RefId
					.eq(refId));
		} else {
			qb.where(inCondition("REF_ID", refId));
		}
		qb.orderAsc(QuestionStructureItemEntityDao.Properties.Sequence);
		List<QuestionStructureItem> items = qb.list();

		return items;
	}

	public List<SolutionItem> findSolutionItems(String partId, boolean isSinglePartId) {
		QueryBuilder<SolutionItem> qb = this.solutionStructureItemDao
				.queryBuilder();
		// This uses the same single-or-list switch as findStructureItems, but it is keyed on
		// PART_ID and sorted by the Order column.
		if (isSinglePartId) {
			qb.where(SolutionStructureItemEntityDao.Properties.PartId
					.eq(partId));
		} else {
			qb.where(inCondition("PART_ID", partId));
		}

		qb.orderAsc(SolutionStructureItemEntityDao.Properties.Order);
		List<SolutionItem> items = qb.list();

		return items;
	}

	/**
	 * Builds a raw SQL IN condition with one ? per id. Each id is trimmed, and if it is wrapped in
	 * single quotes it is unwrapped with doubled quotes collapsed, so 'a', 'b''c' binds the values
	 * a and b'c under " REF_ID IN (?,?)". A null list yields no ids and an empty IN (), while an
	 * empty string yields one empty-string id. The column name goes into the SQL text as given; id
	 * values travel only as bound arguments.
	 */
	private static WhereCondition.StringCondition inCondition(String column, String idList) {
		String[] ids = idList == null ? new String[0] : idList.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			// The length check stops a lone quote character from reaching substring(1, 0), which
			// would throw.
			if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			ids[i] = id;
			placeholders.append(i == 0 ? "?" : ",?");
		}
		return new WhereCondition.StringCondition(" " + column + " IN (" + placeholders + ")", (Object[]) ids);
	}

	public String findUndownloadedPartIds(String worksheetId) {
		try {
			// Selects the worksheet's part ids whose question row has DOWNLOADED = 0. Only column
			// 0 is read later; the other two selected columns go unused.
			String query = "SELECT QE.PART_ID, QLE.WORKSHEET_ID, QE.DOWNLOADED \n" +
					"FROM QUESTION_ENTITY QE \n" +
					"INNER JOIN QUESTION_LIST_ENTITY QLE ON QE.PART_ID = QLE.PART_ID \n" +
					"WHERE QLE.WORKSHEET_ID = ? AND QE.DOWNLOADED = 0";

			// String.valueOf binds a null worksheetId as the literal text null instead of passing
			// a null argument.
			Cursor cursor = session.getDatabase().rawQuery(query, new String[]{String.valueOf(worksheetId)});
			try {
				String partIds = "";
				// Each id is followed by a comma, so p1 and p2 give "p1,p2," before
				// StringHelper.trimTrailingComma is applied. That comma-joined form is what
				// inCondition splits.
				while (cursor.moveToNext()) {
					partIds += cursor.getString(0) + ",";
				}

				return StringHelper.trimTrailingComma(partIds);
			} finally {
				// The cursor is closed in finally, so it is released even when reading a row
				// throws.
				cursor.close();
			}

		} catch (Exception ex) {
			// Any failure, including one from rawQuery, is logged and makes the method return
			// null. Callers therefore have to tell a null error result apart from a result with no
			// pending parts.
			Logger.error("Error get must download questions: " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Builds, but does not run, a delete of the question-list rows that match all three ids.
	 * userIds is compared with a single eq, so it must equal one stored value exactly.
	 */
	public static DeleteQuery<QuestionList> buildQuestionListQuery(QuestionListEntityDao qlDao, String partId, String userIds, String worksheetId) {
		QueryBuilder<QuestionList> qb = qlDao
				.queryBuilder();
		qb.where(QuestionListEntityDao.Properties.PartId
				.eq(partId),
				QuestionListEntityDao.Properties.UserId.eq(userIds),
				QuestionListEntityDao.Properties.WorksheetId.eq(worksheetId));

		return qb.buildDelete();
	}

	/**
	 * Builds a delete of every FullQuestion link whose parent is parentPartId, for the caller to
	 * execute.
	 */
	public static DeleteQuery<FullQuestion> buildFullQuestionQuery(FullQuestionEntityDao fqDao, String parentPartId) {
		QueryBuilder<FullQuestion> qb = fqDao
				.queryBuilder();
		qb.where(FullQuestionEntityDao.Properties.ParentPartId
				.eq(parentPartId));

		return qb.buildDelete();
	}
	// </editor-fold>

	// <editor-fold desc="ENTITY MAPPERS">
	// <editor-fold desc="TO ENTITY">
	public static BookRecord toQuestion(WorksheetQuestion model) {
		if (model == null)
			return null;

		BookRecord entity = new BookRecord();
		entity.partId = model.getPartId();
		entity.updateTime = model.getDateUpdated();
		// Entities built from a Question are always marked as not yet downloaded.
		entity.downloaded = 0;
		entity.psle = model.getPsle();
		// The model carries type as a string, and it is stored as an int through NumberParser.
		entity.type = NumberParser.parseInt(model.getType());
		entity.marks = model.getMarks();
		entity.sharingCode = model.getSharingCode();
		entity.correctAnswer = model.getCorrectAnswer();
		// logUpdateTime records when the entity was built, as a yyyy-MM-dd HH:mm:ss string made
		// from the current UTC epoch seconds and formatted in the Singapore time zone. The other
		// mappers stamp their rows the same way.
		entity.logUpdateTime = DateUtils.formatEpoch(DateUtils.getUtcEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

		return entity;
	}

	public static QuestionList toQuestionListItem(WorksheetQuestion model, String userId, String worksheetId) {
		if (model == null)
			return null;

		QuestionList entity = new QuestionList();
		// A null id leaves the key for greenDAO to assign on insert.
		entity.id = null;
		entity.partId = model.getPartId();
		entity.userId = userId;
		entity.worksheetId = worksheetId;
		entity.numbering = model.getNumbering();
		entity.numSequence = model.getNumSequence();
		entity.logUpdateTime = DateUtils.formatEpoch(DateUtils.getUtcEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

		return entity;
	}

	/**
	 * Produces one parent-to-child link per PartInfo. A null collection gives an empty list, and a
	 * null child part id is copied as is.
	 */
	public static List<FullQuestion> toFullQuestions(String parentPartId, List<PartInfo> collection) {
		List<FullQuestion> entities = new LinkedList<>();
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
			// order comes from the choice's SOrder, and findSolutionItems sorts on this column.
			entity.order = item.getSOrder();
			entity.value = item.getValue();
			entity.explanationValue = item.getExplanation();
			entity.logUpdateTime = DateUtils.formatEpoch(DateUtils.getUtcEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

			entities.add(entity);
		}

		return entities;
	}

	public static List<QuestionStructureItem> toQuestionStructureItems(String partId, List<PartAnswer> collection) {
		List<QuestionStructureItem> entities = new LinkedList<>();
		if (collection == null) collection = new LinkedList<>();
		// The sequence starts at 1 and follows list position, so three answers get 1, 2 and 3.
		// findStructureItems sorts on it to restore this order.
		int structureItemSequence = 0;
		for (PartAnswer item : collection) {
			QuestionStructureItem entity = new QuestionStructureItem();
			entity.id = null;
			++structureItemSequence;
			entity.sequence = structureItemSequence;
			// entity.partId is the answer's own part id, while refId holds the owning partId
			// argument. findStructureItems looks items up by refId.
			entity.partId = item.getPartId();
			entity.refId = partId;
			entity.type = item.getType();
			entity.order = item.getQOrder();
			entity.part = item.getPart();
			entity.value = item.getValue();
			entity.logUpdateTime = DateUtils.formatEpoch(DateUtils.getUtcEpochSeconds(), "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone());

			entities.add(entity);
		}

		return entities;
	}

	public static List<KeyValuePair> toTopics(List<TopicItem> collection) {
		List<KeyValuePair> entities = new LinkedList<>();

		if (collection != null) {
			for (TopicItem item : collection) {
				// Topics without an id are skipped because the id becomes the key. A null
				// collection is logged and gives an empty list.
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
				// As in toTopics, topics without an id are dropped. Each kept topic becomes a
				// pivot row that links partId to the topic id.
				if (item.getId() == null)
					continue;

				PartTopic entity = new PartTopic();
				entity.id = null;
				entity.question = partId;
				entity.topic = item.getId();

				entities.add(entity);
			}
		} else {
			Logger.error("Topic null");
		}

		return entities;
	}

	/**
	 * Copies the quiz result figures into a ResourceRecord stored under tag: correct goes into
	 * name, percentage into label, total into type and user display into path. Null input gives
	 * null.
	 */
	public static ResourceRecord toPartInfo(String tag, QuizResult quizResult) {
		if (quizResult == null)
			return null;

		ResourceRecord entity = new ResourceRecord();
		entity.code = tag;
		entity.name = quizResult.getCorrect();
		entity.label = quizResult.getPercentageShow();
		entity.type = quizResult.getTotal();
		entity.path = quizResult.getUserShow();

		return entity;
	}
	// </editor-fold>
	// </editor-fold>
}
