/*
 * Builds greenDAO delete queries for stored answers and teacher comments, and static factories
 * that turn server worksheet data into local Answer and TeacherComment rows. The query methods use
 * the DAOs taken from the session in the constructor, while the factories are static and need no
 * instance. Each factory fills the user, part and worksheet ids from its arguments, leaves the
 * local key null and marks answers as synced. The query methods only build queries; nothing is
 * removed until the caller executes the returned DeleteQuery.
 */
package app.data.dao;

import com.belritec.parent.database.entity.AnswerEntityDao;
import com.belritec.parent.database.entity.AnswerStatisticEntityDao;
import com.belritec.parent.database.entity.TeacherCommentEntityDao;

import app.database.model.Answer;
import app.database.model.AppDaoSession;
import app.database.model.TeacherComment;
import app.model.WorksheetQuestion;
import app.model.TopicImage;
import app.util.NumberParser;
import app.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Specific database queries
 */
public class AnswerQueries {

    public AppDaoSession session;
    public AnswerEntityDao answerDao;
    public TeacherCommentEntityDao teacherCommentDao;

    public AnswerQueries(AppDaoSession session) {
        this.session = session;
        this.answerDao = session.answerDao;
        AnswerStatisticEntityDao answerStatisticDao = session.answerStatisticDao;
        this.teacherCommentDao = session.teacherCommentDao;
    }

    /** Query for the answers of a part with the given server id whose answer type is 11 or 1. */
    public DeleteQuery<Answer> queryAnswers(String userId, String partId, String worksheetId, int answerIdServer) {
        QueryBuilder<Answer> answerQb = answerDao.queryBuilder();
        // All four ids must match, and the type must be 11 or 1, which are the two types
        // createAnswer assigns to text answers. Image answers (type 2, from
        // createAnswerFromResult) are not matched.
        answerQb.where(
                AnswerEntityDao.Properties.PartId.eq((Object) partId),
                AnswerEntityDao.Properties.UserId.eq((Object) userId),
                AnswerEntityDao.Properties.WorksheetId.eq((Object) worksheetId),
                AnswerEntityDao.Properties.AnswerIdServer.eq((Object) answerIdServer),
                answerQb.or(
                        AnswerEntityDao.Properties.AnswerType.eq(11),
                        AnswerEntityDao.Properties.AnswerType.eq(1))
        );
        return answerQb.buildDelete();
    }

    /** Query for the teacher comments of a part in a worksheet for a user. */
    public DeleteQuery<TeacherComment> queryTeacherComments(String partId, String worksheetId, String userId) {
        QueryBuilder<TeacherComment> answerQb = teacherCommentDao.queryBuilder();
        answerQb.where(
                TeacherCommentEntityDao.Properties.PartId.eq((Object) partId),
                TeacherCommentEntityDao.Properties.WorksheetId.eq((Object) worksheetId),
                TeacherCommentEntityDao.Properties.UserId.eq((Object) userId)
        );
        return answerQb.buildDelete();
    }


    /** Query for the answers with any of the given server ids. */
    public DeleteQuery<Answer> queryByServerIds(List<Integer> serverAnswerIds) {
        // No type filter here, so text and image answers whose server id is in the list are both
        // matched.
        QueryBuilder<Answer> answerQb = answerDao.queryBuilder();
        answerQb.where(
                AnswerEntityDao.Properties.AnswerIdServer.in(serverAnswerIds)
        );
        return answerQb.buildDelete();
    }

    /**
     * Builds one image answer of type 2 whose answer text is the image URL. The server id, update
     * date and order number come from the image, and the remaining fields come from the question.
     * Returns null for a null image, but question must be non-null because it is dereferenced
     * without a check.
     */
    public static Answer createAnswerFromResult(WorksheetQuestion question, String userId, String worksheetId, TopicImage topicImage) {
        if (topicImage == null) {
            return null;
        }

        Answer answer = new Answer();
        // A null local key lets the DAO assign a new one on insert.
        answer.answerId = null;
        answer.partId = question.getPartId();
        answer.userId = userId;
        answer.worksheetId = worksheetId;
        answer.answer = topicImage.getImageUrl();
        answer.answerType = 2;
        answer.questionType = NumberParser.parseInt(question.getType());
        answer.submitted = NumberParser.parseInt(question.getSubmitted());
        answer.marked = question.getMarked();
        answer.correct = NumberParser.parseInt(question.getCorrect());
        answer.synced = 1;
        answer.answerIdServer = topicImage.getImageAnswerId();
        answer.dateUpdate = topicImage.getDateImageUpdated();
        // Keeps the position of each image among a question's images; text answers use 0.
        answer.imageOrderNo = topicImage.getCtr();
        return answer;
    }

    /**
     * Builds the single text answer for a question, or returns null when the question is null.
     */
    public static Answer createAnswer(WorksheetQuestion question, String userId, String worksheetId) {
        if (question == null) {
            return null;
        }

        Answer answer = new Answer();
        answer.answerId = null;
        answer.partId = question.getPartId();
        answer.userId = userId;
        answer.worksheetId = worksheetId;
        answer.answer = question.getAnswer();
        // answer type 11 when the answer text is blank, otherwise 1
        if (StringHelper.isBlankText(question.getAnswer())) {
            answer.answerType = 11;
        } else {
            answer.answerType = 1;
        }
        answer.questionType = NumberParser.parseInt(question.getType());
        answer.submitted = NumberParser.parseInt(question.getSubmitted());
        answer.marked = question.getMarked();
        answer.correct = NumberParser.parseInt(question.getCorrect());
        answer.synced = 1;
        // This server id is what queryAnswers and queryByServerIds match against.
        answer.answerIdServer = question.getAnswerId();
        answer.dateUpdate = question.getAnswerDateUpdated();
        answer.imageOrderNo = 0;
        return answer;
    }

    /**
     * Maps images to answers in list order. A null list gives an empty result, and null images are
     * dropped because createAnswerFromResult returns null for them. For example, three images with
     * one null give two answers.
     */
    public static List<Answer> createAnswers(WorksheetQuestion question, String userId, String worksheetId, List<TopicImage> topicImages) {
        List<Answer> answers = new LinkedList<>();

        if (topicImages == null) {
            topicImages = new LinkedList<>();
        }

        for (TopicImage topicImage : topicImages) {
            Answer answer = createAnswerFromResult(question, userId, worksheetId, topicImage);
            if (answer != null) {
                answers.add(answer);
            }
        }

        return answers;
    }

    /**
     * Copies each server comment's text, update date and teacher names into a new local row. The
     * ids come from the arguments, not from the comment. A null list gives an empty result, and
     * null entries are skipped, so three comments with one null give two rows.
     */
    public static List<TeacherComment> createTeacherComments(String partId, String worksheetId, String userId, List<app.model.TeacherComment> teacherComments) {
        List<TeacherComment> teacherComments1 = new LinkedList<>();

        if (teacherComments == null) {
            teacherComments = new LinkedList<>();
        }

        for (app.model.TeacherComment webcommentcomment : teacherComments) {
            TeacherComment teacherComment = null;
            if (webcommentcomment != null) {
                teacherComment = new TeacherComment();
                teacherComment.partId = partId;
                teacherComment.userId = userId;
                teacherComment.worksheetId = worksheetId;
                // A null id lets the DAO assign a new key when the row is inserted.
                teacherComment.setId(null);
                teacherComment.content = webcommentcomment.getCommentText();
                teacherComment.dateUpdate = webcommentcomment.getCommentDateUpdated();
                teacherComment.teacherFirstName = webcommentcomment.getTeacherFirstName();
                teacherComment.teacherLastName = webcommentcomment.getTeacherLastName();
            }
            if (teacherComment != null) {
                teacherComments1.add(teacherComment);
            }
        }

        return teacherComments1;
    }
}
