/*
 * Finds, converts and deletes the subject rows stored for a parent and their students, all through
 * the SubjectEntityDao taken from the session at construction. findSubjectDtos builds on
 * findSubjectsByParent and turns each stored row into a StudentSubject model object.
 */
package app.data.dao;

import com.belritec.parent.database.entity.SubjectEntityDao;

import app.database.model.AppDaoSession;
import app.database.model.Subject;
import app.model.StudentSubject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SubjectQueries {
	// <editor-fold desc="DAO OBJECTS">
	public AppDaoSession session;

	public SubjectEntityDao subjectDao;
	// </editor-fold>

	public SubjectQueries(AppDaoSession session) {
		this.session = session;

		subjectDao = this.session.subjectDao;
	}

	// <editor-fold desc="QUERIES">
	public Subject findSubject(String parentId, String studentId, String subjectId) {
		QueryBuilder<Subject> subjectQb = subjectDao
				.queryBuilder();
		// All three ids must match. The first matching row is returned, or null when none does.
		subjectQb.where(SubjectEntityDao.Properties.SubjectId.eq(subjectId),
				SubjectEntityDao.Properties.ParentId.eq(parentId),
				SubjectEntityDao.Properties.StudentId.eq(studentId));

		List<Subject> listSubjects = subjectQb.list();
		if (listSubjects != null && listSubjects.size() > 0) {
			return listSubjects.get(0);
		}

		return null;
	}

	public final List<Subject> findSubjectsByParent(String parentId) {
		QueryBuilder<Subject> subjectQb = subjectDao
				.queryBuilder();
		subjectQb.where(SubjectEntityDao.Properties.ParentId.eq(parentId));

		List<Subject> listSubjects = subjectQb.list();

		return listSubjects;
	}

	public List<StudentSubject> findSubjectDtos(String parentId) {
		List<Subject> subjects = findSubjectsByParent(parentId);
		List<StudentSubject> studentSubjects = new ArrayList<>();
		for (Subject subject : subjects) {
			// The constructor gets empty strings and 0 only to create the object; the setters
			// below then fill it from the stored row.
			StudentSubject studentSubject = new StudentSubject("", "", "", "", "", "", "", "", "", 0, "", "");
			studentSubject.setStudentId(subject.studentId);
			studentSubject.setStudentName(subject.studentName);
			studentSubject.setSubjectId(subject.subjectId);
			studentSubject.setLevelId(subject.levelId);
			studentSubject.setDateCreated(subject.dateCreated);
			studentSubject.setSubjectCode(subject.subjectCode);
			studentSubject.setSubjectName(subject.subjectName);
			studentSubject.setColor(subject.color);
			studentSubject.setGender(subject.gender);
			studentSubject.setBubbleValue(subject.bubbleValue);
			studentSubject.setSchoolId(subject.schoolId);
			studentSubject.setSchoolName(subject.schoolName);

			studentSubjects.add(studentSubject);
		}

		return studentSubjects;
	}
	// </editor-fold>

	public void deleteSubjectsByParent(String parentId) {
		QueryBuilder<Subject> subjectQb = subjectDao
				.queryBuilder();
		subjectQb.where(SubjectEntityDao.Properties.ParentId.eq(parentId));

		// executeDeleteWithoutDetachingEntities removes the rows in the database but leaves
		// already loaded entities in the session's identity scope. clearCaches runs next so that
		// later queries do not hand back deleted subjects from the cache.
		subjectQb.buildDelete().executeDeleteWithoutDetachingEntities();
		session.clearCaches();
	}
}
