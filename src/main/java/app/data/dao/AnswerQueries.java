package app.data.dao;

import com.belritec.parent.database.entity.AnswerEntityDao;
import com.belritec.parent.database.entity.AnswerStatisticEntityDao;
import com.belritec.parent.database.entity.TeacherCommentEntityDao;

import app.database.model.Answer;
import app.database.model.AppDaoSession;
import app.mobile.core.model.Question;
import app.mobile.core.model.TeacherComment;
import app.model.TopicImage;
import app.util.NumberParser;
import app.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import z0.b.a.i.e;
import z0.b.a.i.h;

/**
 * Specific database queries
 */
public class AnswerQueries {

    public AppDaoSession session;
    public AnswerEntityDao answerDao;
    public TeacherCommentEntityDao teacherCommentDao;

    public AnswerQueries(AppDaoSession session) {
        this.session = session;
        this.answerDao = session.answerEntityDao;
        AnswerStatisticEntityDao answerStatisticDao = session.answerStatisticEntityDao;
        this.teacherCommentDao = session.teacherCommentEntityDao;
    }

    /** Query for the answers of a part with the given server id whose answer type is 11 or 1. */
    public static e<Answer> queryAnswers(AnswerQueries dao, String userId, String partId, String worksheetId, int answerIdServer) {
        h<Answer> answerQb = dao.answerDao.e();
        // Types 11 and 1 are the ones createAnswer assigns, for blank and non-blank text. Type 2
        // image answers from createAnswerFromResult are never matched here.
        answerQb.a_4.a(
                AnswerEntityDao.Properties.PartId.a((Object) partId),
                AnswerEntityDao.Properties.UserId.a((Object) userId),
                AnswerEntityDao.Properties.WorksheetId.a((Object) worksheetId),
                AnswerEntityDao.Properties.AnswerIdServer.a((Object) answerIdServer),
                answerQb.a_4.a(" OR ",
                        AnswerEntityDao.Properties.AnswerType.a(11),
                        AnswerEntityDao.Properties.AnswerType.a(1))
        );
        return answerQb.a();
    }

    /** Query for the teacher comments of a part in a worksheet for a user. */
    public static e<app.mobile.core.db.entity.TeacherComment> queryTeacherComments(AnswerQueries dao, String partId, String worksheetId, String userId) {
        h<app.mobile.core.db.entity.TeacherComment> answerQb = dao.teacherCommentDao.e();
        answerQb.a_4.a(
                TeacherCommentEntityDao.Properties.PartId.a((Object) partId),
                TeacherCommentEntityDao.Properties.WorksheetId.a((Object) worksheetId),
                TeacherCommentEntityDao.Properties.UserId.a((Object) userId)
        );
        return answerQb.a();
    }


    /** Query for the answers with any of the given server ids. */
    public static e<Answer> queryByServerIds(AnswerQueries dao, List<Integer> serverAnswerIds) {
        h<Answer> answerQb = dao.answerDao.e();
        answerQb.a_4.a(
                AnswerEntityDao.Properties.AnswerIdServer.a(serverAnswerIds)
        );
        return answerQb.a();
    }

    /**
     * Builds an image answer of type 2 from one topic image. It returns null only when topicImage
     * is null. The question must be non-null because its fields are read unconditionally. Content
     * is the image URL, and the server id, update date and ctr come from the image, not the
     * question.
     */
    public static Answer createAnswerFromResult(Question question, String userId, String worksheetId, TopicImage topicImage) {
        if (topicImage == null) {
            return null;
        }

        Answer answer = new Answer();
        answer.id = null;
        answer.partId = question.getPartId();
        answer.userId = userId;
        answer.worksheetId = worksheetId;
        answer.content = topicImage.getImageUrl();
        answer.answerType = 2;
        answer.questionType = NumberParser.parseInt(question.getType());
        answer.submitted = NumberParser.parseInt(question.getSubmitted());
        answer.marked = question.getMarked();
        answer.correct = NumberParser.parseInt(question.getCorrect());
        answer.status = 1;
        answer.answerIdServer = topicImage.getImageAnswerId();
        answer.dateUpdated = topicImage.getDateImageUpdated();
        answer.ctr = topicImage.getCtr();
        return answer;
    }

    /**
     * Builds the text answer for a question and returns null for a null question. Unlike the image
     * variant, the server id and update date come from the question itself, and flag is set to 0.
     */
    public static Answer createAnswer(Question question, String userId, String worksheetId) {
        if (question == null) {
            return null;
        }

        Answer answer = new Answer();
        answer.id = null;
        answer.partId = question.getPartId();
        answer.userId = userId;
        answer.worksheetId = worksheetId;
        answer.content = question.getAnswer();
        // answer type 11 when the answer text is blank, otherwise 1
        if (StringHelper.isBlank(question.getAnswer())) {
            answer.answerType = 11;
        } else {
            answer.answerType = 1;
        }
        answer.questionType = NumberParser.parseInt(question.getType());
        answer.submitted = NumberParser.parseInt(question.getSubmitted());
        answer.marked = question.getMarked();
        answer.correct = NumberParser.parseInt(question.getCorrect());
        answer.status = 1;
        answer.answerIdServer = question.getAnswerId();
        answer.dateUpdated = question.getAnswerDateUpdated();
        answer.flag = 0;
        return answer;
    }

    /**
     * Maps each topic image to an image answer, keeping list order. A null list is treated as
     * empty and null images are dropped, so the result is always a new, possibly empty list. A
     * null question with a non-empty image list throws.
     */
    public static List<Answer> createAnswers(Question question, String userId, String worksheetId, List<TopicImage> topicImages) {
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
     * Copies each teacher comment into a new entity stamped with the given part, user and
     * worksheet ids. A null list gives an empty result. Null entries are skipped, and the rest
     * keep their order.
     */
    public static List<app.mobile.core.db.entity.TeacherComment> createTeacherComments(String partId, String userId, String worksheetId, List<TeacherComment> teacherComments) {
        List<app.mobile.core.db.entity.TeacherComment> teacherComments1 = new LinkedList<>();

        if (teacherComments == null) {
            teacherComments = new LinkedList<>();
        }

        for (TeacherComment webcommentcomment : teacherComments) {
            app.mobile.core.db.entity.TeacherComment teacherComment = null;
            if (webcommentcomment != null) {
                teacherComment = new app.mobile.core.db.entity.TeacherComment();
                teacherComment.partId = partId;
                teacherComment.userId = userId;
                teacherComment.worksheetId = worksheetId;
                teacherComment.setId(null);
                teacherComment.commentText = webcommentcomment.getCommentText();
                teacherComment.commentDateUpdated = webcommentcomment.getCommentDateUpdated();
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
