/*
 * Stores and reads per-student subject subscriptions through the SubscriptionEntityDao taken from
 * the session. saveSubscriptions replaces a student's rows by deleting that student's existing
 * subscriptions and then inserting one row per subject in the response. isPremium reads the
 * premium flag back for one user and subject.
 */
package app.data.dao;

import com.belritec.parent.database.entity.SubscriptionEntityDao;

import app.database.model.AppDaoSession;
import app.database.model.Subscription;
import app.model.SubjectItem;
import app.model.SubscriptionResponseData;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SubscriptionQueries {


	public SubscriptionEntityDao subscriptionDao;


	public SubscriptionQueries(AppDaoSession session) {
		subscriptionDao = session.subscriptionDao;
	}


	// Whether the user's subscription to the subject is a premium plan; null when there is none
	public Boolean isPremium(String userId, String subjectId) {
		QueryBuilder<Subscription> subscriptionQb = subscriptionDao
			.queryBuilder();
		subscriptionQb.where(SubscriptionEntityDao.Properties.SubjectId.eq(subjectId),
			SubscriptionEntityDao.Properties.UserId.eq(userId));

		List<Subscription> listSubscriptions = subscriptionQb.list();
		if (listSubscriptions != null && listSubscriptions.size() > 0) {
			// premiumPlan is compared with 1, so any other value reads as not premium. When there
			// are several rows, only the first one is checked.
			return listSubscriptions.get(0).premiumPlan == 1;
		}

		return null;
	}

	public Boolean saveSubscriptions(ArrayList<SubscriptionResponseData> subscriptions) {
		try {
			// A null list throws inside the try and returns false. No transaction wraps the loop,
			// so a failure partway leaves the students already processed replaced and the rest
			// untouched.
			for (SubscriptionResponseData userData : subscriptions) {
				String userId = userData.getStudentId();
				// The boolean from deleteStudentSubscriptions is ignored. That method catches its
				// own errors, so the inserts go ahead even when the delete failed.
				deleteStudentSubscriptions(userId);
				if (userData.getSubjects() != null) {
					for (SubjectItem item : userData.getSubjects()) {
						insertSubscriptionItem(item, userId);
					}
				}

			}
			return true;
		} catch (Exception ex) {
			Logger.error("Error updating subscriptions : " + ex.getMessage());
		}
		return false;
	}

	public final void insertSubscriptionItem(SubjectItem item, String userId) {
		Subscription subscriptionItem = new Subscription();
		// A null id leaves the key for greenDAO to assign, and insert writes the row immediately.
		subscriptionItem.id = null;
		subscriptionItem.subjectId = item.getSubjectId();
		subscriptionItem.userId = userId;
		subscriptionItem.subjectName = item.getSubjectName();
		subscriptionItem.expiryDate = item.getExpiryDate();
		subscriptionItem.planDescription = item.getPlanDescription();
		subscriptionItem.solutionExplanation = item.getSolutionExplanation();
		subscriptionItem.premiumPlan = item.getPremiumPlan();
		subscriptionItem.genieCredit = item.getGenieCredit();
		subscriptionDao.insert(subscriptionItem);
	}

	public final Boolean deleteStudentSubscriptions(String userId) {
		try {
			QueryBuilder<Subscription> qb = subscriptionDao
				.queryBuilder();
			qb.where(SubscriptionEntityDao.Properties.UserId.eq(userId));
			qb.buildDelete().executeDeleteWithoutDetachingEntities();
			return true;
		} catch (Exception ex) {
			Logger.error("Error Student Subscriptions : " + ex.getMessage());
		}
		return false;
	}
}
