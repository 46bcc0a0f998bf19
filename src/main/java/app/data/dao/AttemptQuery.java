/*
 * Stores and reads per-attempt score rows for one user and subject through the greenDAO dao taken
 * from the session, and turns them into ExamResult lists for daily, weekly and monthly views. When
 * saving, the attempt date is stored as epoch seconds for 23:59:59 of that day in the Singapore
 * zone from DateUtils, so exact-date lookups must build the same value. The aggregate methods run
 * raw SQLite through rawQuery, return newest rows first and page with limit and offset. Some
 * return flat lists where rows with attempted -1 act as section headers; others return chunks, and
 * the last partial chunk is kept only on a short page. The results reuse ExamResult fields:
 * incorrect holds a month, skipped a year, correct a week number, and attempted a day of week or
 * the header flag.
 */
package app.data.dao;

import android.database.Cursor;

import com.belritec.parent.database.entity.AttemptEntityDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.database.model.AppDaoSession;
import app.database.model.ScoreSummary;
import app.logging.Logger;
import app.model.ExamResult;
import app.util.DateUtils;
import app.util.StringHelper;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Queries the database, and converting the query result to the grading model.
 */
public class AttemptQuery {

    /**
     * Shared by every query here, including rawQuery, which runs SQL on this dao's database.
     */
    public AttemptEntityDao attemptDao;

    public AttemptQuery(AppDaoSession daoSession) {
        this.attemptDao = daoSession.attemptDao;
    }

    /**
     * Upserts one attempt: any row with the same user, subject and stored date gets its scores
     * overwritten, otherwise a new row is built by toEntity; at most one row per day is kept this
     * way.
     */
    public void saveAttempt(Integer userId, Integer subject, ExamResult result) {
        try {
            // Builds the same end-of-day timestamp as toEntity, so an attempt on "2024-03-05"
            // matches the row stored for that day.
            ScoreSummary saved = findByDate(userId, subject, result.getAttemptDate() + " 23:59:59", DateUtils.getSingaporeTimeZone());
            // The key fields and the stored date are left as they are; only the four score values
            // change.
            if (saved != null) {
                saved.thirdScore = (result.getNoQuestion());
                saved.fifthScore = (result.getTotalMarks());
                saved.sixthScore = (result.getTotalMarkAwarded());
                saved.seventhScore = (result.getScore());
                attemptDao.update(saved);
            } else {
                // insert the new entity through the dao's insert statement
                attemptDao.insert(toEntity(userId, subject, result));
            }
        } catch (Exception e) {
            // Any failure, such as a date that does not parse or a database error, is logged and
            // dropped, so callers get no signal that nothing was saved.
            Logger.error("Error attempt data  " +  e.toString(), new Object[0]);
        }
    }

    /**
     * The caller owns the returned Cursor and must close it, as every method in this class does
     * after reading.
     */
    public final Cursor rawQuery(String sql, String[] args) {
        return attemptDao.getDatabase().rawQuery(sql, args);
    }

    /**
     * Matches the stored date by exact equality on epoch seconds, so attemptDate must carry the
     * same time of day as the stored value; a plain midnight time would find nothing. Returns the
     * first match or null.
     */
    public final ScoreSummary findByDate(Integer userId, Integer subjectId, String attemptDate, TimeZone timeZone) {

        Integer dateInInt = DateUtils.parseToEpochSeconds(attemptDate, "yyyy-MM-dd HH:mm:ss", timeZone);

        QueryBuilder<ScoreSummary> qb = attemptDao.queryBuilder();
        qb.where(AttemptEntityDao.Properties.UserId.eq(userId),
                new WhereCondition[]{AttemptEntityDao.Properties.SubjectId.eq(subjectId),
                        AttemptEntityDao.Properties.AttemptDate.eq(dateInInt)});
        List<ScoreSummary> list = qb.list();
        ScoreSummary scores = null;
        if (list != null && list.size() > 0)
            scores = list.get(0);
        return scores;
    }

    /**
     * Returns the newest attempt for the user and subject as an ExamResult, or null when there is
     * none.
     */
    public ExamResult findLatest(Integer userId, Integer subjectId) {
        QueryBuilder<ScoreSummary> qb = attemptDao.queryBuilder();
        qb.where(AttemptEntityDao.Properties.UserId.eq(userId),
                new WhereCondition[]{AttemptEntityDao.Properties.SubjectId.eq(subjectId)});
        // Descending date with limit 1 selects only the latest row in SQL rather than loading them
        // all.
        qb.orderDesc(AttemptEntityDao.Properties.AttemptDate);
        qb.limit(1);
        List<ScoreSummary> list = qb.list();
        if (list != null && list.size() > 0) {
            ScoreSummary scores = list.get(0);
            ExamResult mark = new ExamResult();
            mark.setNoQuestion(scores.thirdScore);
            // fourthScore holds the stored epoch seconds; here they are formatted back to a day
            // string in the default zone rather than the zone used for writing.
            mark.setAttemptDate(DateUtils.formatEpoch(scores.fourthScore, "yyyy-MM-dd", DateUtils.getDefaultTimeZone()));
            mark.setTotalMarks(scores.fifthScore);
            mark.setTotalMarkAwarded(scores.sixthScore);
            mark.setScore(scores.seventhScore);
            return mark;
        }
        return null;
    }


    /**
     * @param userId   ID of student
     * @param subjetId ID of subject
     * @param day      attempt date to match
     * @return Scores data
     */
    public ScoreSummary findByDay(Integer userId, Integer subjetId, int day) {
        // Same lookup as findByDate, but the caller passes the stored epoch-second value directly;
        // only an exact match is returned, else null.
        QueryBuilder<ScoreSummary> qb = attemptDao.queryBuilder();
        qb.where(AttemptEntityDao.Properties.UserId.eq(userId),
                new WhereCondition[]{AttemptEntityDao.Properties.SubjectId.eq(subjetId),
                        AttemptEntityDao.Properties.AttemptDate.eq(day)});
        List<ScoreSummary> list = qb.list();
        ScoreSummary scores = null;
        if (list != null && list.size() > 0)
            scores = list.get(0);
        return scores;
    }

    /**
     * Maps an ExamResult onto ScoreSummary's numbered fields: firstScore is the user, secondScore
     * the subject, fourthScore the attempt date in epoch seconds, and the rest are scores, in the
     * same order findLatest reads them back.
     */
    public static ScoreSummary toEntity(Integer userId, Integer subject, ExamResult result) {
        ScoreSummary e = new ScoreSummary();
        e.firstScore = (userId);
        e.secondScore = (subject);
        e.thirdScore = (result.getNoQuestion());
        e.fourthScore = (DateUtils.parseToEpochSeconds(result.getAttemptDate() + " 23:59:59", "yyyy-MM-dd HH:mm:ss", DateUtils.getSingaporeTimeZone()));
        e.fifthScore = (result.getTotalMarks());
        e.sixthScore = (result.getTotalMarkAwarded());
        e.seventhScore = (result.getScore());
        return e;
    }

    /**
     * @param userId      ID of student
     * @param subjectId   ID of subject
     * @param startDate   start of the attempt date range
     * @param endInMillis end of the attempt date range
     * @return Scores summary data
     */
    public List<ScoreSummary> listBetween(Integer userId, Integer subjectId, Long startDate, Long endInMillis) {
        // The range is open at the start and closed at the end (gt start, le end), so a row
        // exactly at startDate is left out and one at the end is included.
        QueryBuilder<ScoreSummary> qb = attemptDao.queryBuilder();
        qb.where(AttemptEntityDao.Properties.UserId.eq(userId),
                new WhereCondition[]{AttemptEntityDao.Properties.SubjectId.eq(subjectId),
                        AttemptEntityDao.Properties.AttemptDate.gt(startDate),
                        AttemptEntityDao.Properties.AttemptDate.le(endInMillis)});
        return qb.list();
    }

    /**
     * Monthly totals, grouped into chunks that end at January or July.
     *
     * @param subjectId      subject ID
     * @param page           current page
     * @param pageSize       number of items retrieved per page
     * @param beforeDateTime limit until given date time
     */
    public List<List<ExamResult>> queryMonthlyGroups(Integer userId, Integer subjectId, int page, int pageSize, String beforeDateTime) {
        // When beforeDateTime is given, only attempts before midnight of that day (default zone)
        // are summed; this lets a caller continue from the date of the oldest chunk it already
        // has.
        String whereCriterion = "";
        if (!StringHelper.isBlankText(beforeDateTime)) {
            whereCriterion = " ATTEMPT_DATE < " + DateUtils.parseToEpochSeconds(beforeDateTime, "yyyy-MM-dd", DateUtils.getDefaultTimeZone()) + " and ";
        }
        // Sums scores per calendar month and orders months newest first; page is bound as a
        // parameter and multiplied by pageSize for the offset. Without a 'localtime' modifier
        // SQLite reads the epoch values as UTC, so months are split at UTC boundaries.
        String s = "select " +
                " strftime('%m',ATTEMPT_DATE,'unixepoch') att_month, " +
                " strftime('%Y',ATTEMPT_DATE,'unixepoch') att_year, " +
                " date(min(ATTEMPT_DATE),'unixepoch') att_date, " +
                " sum(SCORE) score_sum, " +
                " sum(QUESTION_NUMBER) question_sum, " +
                " sum(AWARDED_MARK) awarded_mark_sum, " +
                " sum(TOTAL_MARK) total_mark_sum " +
                " from ( " +
                " select ATTEMPT_DATE, SCORE, QUESTION_NUMBER, AWARDED_MARK, TOTAL_MARK " +
                " from ATTEMPT_ENTITY " +
                " where " + whereCriterion + " USER_ID = ? and SUBJECT_ID = ? " +
                " order by ATTEMPT_DATE asc " +
                " ) " +
                " group by att_month, att_year " +
                " order by att_year desc, att_month desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ");";
        Cursor cursor = rawQuery(s, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        // Taken before iterating; a count below pageSize marks the last page, which decides below
        // whether a leftover partial chunk is returned.
        int totalRows = cursor.getCount();
        List<List<ExamResult>> results = new ArrayList<>();
        List<ExamResult> subResults = new ArrayList<>();
        while (cursor.moveToNext()) {
            int year = cursor.getInt(1);
            int month = cursor.getInt(0);
            ExamResult result = new ExamResult();
            result.setAttempted(0);
            result.setCorrect(0);
            // Column 0 is the two-digit month text, read as an int (e.g. "07" gives 7) and stored
            // in incorrect; the year goes into skipped.
            result.setIncorrect(cursor.getInt(0));
            result.setSkipped(year);
            result.setAttemptDate(cursor.getString(2));
            result.setScore(cursor.getInt(3));
            result.setNoQuestion(cursor.getInt(4));
            result.setTotalMarkAwarded(cursor.getInt(5));
            result.setTotalMarks(cursor.getInt(6));
            subResults.add(result);
            // Rows arrive newest month first, so January or July is the oldest month of its
            // half-year and closes the chunk. Example: months 09, 08, 07, 06, 05 give the chunk
            // [09, 08, 07], and 06 and 05 are left pending.
            if (month == 1 || month == 7) {
                results.add(new ArrayList<>(subResults));
                subResults = new ArrayList<>();
            }
        }
        cursor.close();
        // Pending months are returned only on a short page; on a full page, rows after the last
        // January or July are not included in the result.
        if (totalRows < pageSize && subResults.size() > 0) {
            results.add(new ArrayList<>(subResults));
        }
        return results;
    }

    /**
     * Monthly totals with a header row (attempted -1) before each half-year.
     *
     * @param subjectId ID of subject
     * @param page      current page
     * @param pageSize  number of items retrieved per page
     */
    public List<ExamResult> queryMonthlyTotals(Integer userId, Integer subjectId, int page, int pageSize) {
        // Same monthly sums as queryMonthlyGroups, without the date cutoff, flattened into one
        // list with header rows.
        String s = "select " +
                " strftime('%m',ATTEMPT_DATE,'unixepoch') att_month, " +
                " strftime('%Y',ATTEMPT_DATE,'unixepoch') att_year, " +
                " date(min(ATTEMPT_DATE),'unixepoch') att_date, " +
                " sum(SCORE) score_sum, " +
                " sum(QUESTION_NUMBER) question_sum, " +
                " sum(AWARDED_MARK) awarded_mark_sum, " +
                " sum(TOTAL_MARK) total_mark_sum " +
                " from ( " +
                " select ATTEMPT_DATE, SCORE, QUESTION_NUMBER, AWARDED_MARK, TOTAL_MARK " +
                " from ATTEMPT_ENTITY " +
                " where USER_ID = ? and SUBJECT_ID = ? " +
                " order by ATTEMPT_DATE asc " +
                " ) " +
                " group by att_month, att_year " +
                " order by att_year desc, att_month desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ");";
        Cursor cursor = rawQuery(s, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        List<ExamResult> results = new ArrayList<>();
        // On the first page, the newest month only gets a header if it is not a half-year start
        // itself, since the loop below already adds headers for those.
        if (page == 0 && cursor.getCount() > 0) {
            cursor.moveToNext();
            int year = cursor.getInt(1);
            int month = cursor.getInt(0);
            // Example: if the newest month is 09, a header for 09 is added here; if it is 12 or
            // 06, nothing is added and the loop adds it.
            if (month != 12 && month != 6) {
                ExamResult result = new ExamResult();
                result.setAttempted(-1);
                result.setCorrect(0);
                result.setIncorrect(cursor.getInt(0));//month
                result.setSkipped(year);
                result.setAttemptDate(cursor.getString(2));
                result.setScore(0);
                result.setNoQuestion(0);
                result.setTotalMarkAwarded(0);
                result.setTotalMarks(0);
                results.add(result);
            }
            // Steps back before the first row so the loop re-reads it and emits its data row.
            cursor.moveToPrevious();
        }
        while (cursor.moveToNext()) {
            int year = cursor.getInt(1);
            int month = cursor.getInt(0);
            // In descending order December and June are the newest months of a half-year, so a
            // header goes before them. Example: 09, 08, 07, 06, 05 on page 0 gives header(09), 09,
            // 08, 07, header(06), 06, 05.
            if (month == 12 || month == 6) {
                ExamResult result = new ExamResult();
                result.setAttempted(-1);
                result.setCorrect(0);
                result.setIncorrect(cursor.getInt(0));//month
                result.setSkipped(year);
                result.setAttemptDate(cursor.getString(2));
                result.setScore(0);
                result.setNoQuestion(0);
                result.setTotalMarkAwarded(0);
                result.setTotalMarks(0);
                results.add(result);
            }
            // Data rows use attempted 0 to tell them apart from headers.
            ExamResult result2 = new ExamResult();
            result2.setAttempted(0);
            result2.setCorrect(0);
            result2.setIncorrect(cursor.getInt(0));//month
            result2.setSkipped(year);
            result2.setAttemptDate(cursor.getString(2));
            result2.setScore(cursor.getInt(3));
            result2.setNoQuestion(cursor.getInt(4));
            result2.setTotalMarkAwarded(cursor.getInt(5));
            result2.setTotalMarks(cursor.getInt(6));
            results.add(result2);
        }
        cursor.close();
        return results;
    }

    /**
     * @param subjectId ID of subject
     * @param page      current page
     * @param pageSize  number of items retrieved per page
     */
    public List<ExamResult> listDaily(Integer userId, Integer subjectId, int page, int pageSize) {
        // Lists single attempts, newest first, with SQLite's %w day of week, where 0 is Sunday and
        // 1 is Monday, both taken in UTC.
        String s = "select date(ATTEMPT_DATE,'unixepoch') ATT_DATE, " +
                " strftime('%w', datetime(ATTEMPT_DATE,'unixepoch')) DOW, " +
                " SCORE, " +
                " QUESTION_NUMBER, " +
                " AWARDED_MARK, " +
                " TOTAL_MARK " +
                "  from ATTEMPT_ENTITY " +
                " where USER_ID = ? and SUBJECT_ID = ? " +
                " order by ATTEMPT_DATE desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ");";
        Cursor cursor = rawQuery(s, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        List<ExamResult> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            String attDate = cursor.getString(0);
            int dow = cursor.getInt(1);
            // Walking backward in time, Sunday is the newest day of a Monday-to-Sunday week, so a
            // header goes before each Sunday row to open that week.
            if (dow == 0) {
                ExamResult result = new ExamResult();
                result.setAttempted(-1);
                result.setAttemptDate(attDate);
                result.setScore(0);
                result.setNoQuestion(0);
                result.setTotalMarkAwarded(0);
                result.setTotalMarks(0);
                results.add(result);
            }
            final ExamResult result = new ExamResult();
            result.setAttemptDate(attDate);
            // Data rows carry the day of week in attempted, so 0 to 6 mark data and -1 marks a
            // header.
            result.setAttempted(dow);
            result.setScore(cursor.getInt(2));
            result.setNoQuestion(cursor.getInt(3));
            result.setTotalMarkAwarded(cursor.getInt(4));
            result.setTotalMarks(cursor.getInt(5));
            results.add(result);
        }
        cursor.close();
        // The first page must start with a header even when the newest attempt is not on a Sunday;
        // later pages continue the week from the page before and get none.
        if (page == 0 && results.size() > 0) {
            if (results.get(0).getAttempted() != -1) {
                ExamResult result = new ExamResult();
                result.setAttempted(-1);
                result.setAttemptDate(results.get(0).getAttemptDate());
                result.setScore(0);
                result.setNoQuestion(0);
                result.setTotalMarkAwarded(0);
                result.setTotalMarks(0);
                results.add(0, result);
            }
        }
        return results;
    }

    /**
     * @param userId         user id
     * @param subjectId      subject id
     * @param page           current page
     * @param pageSize       number of items retrieved per page
     * @param beforeDateTime time to get before the chunk
     */
    public List<List<ExamResult>> queryWeekGroupsByDay(Integer userId, Integer subjectId, int page, int pageSize, String beforeDateTime) {

        // Optional cutoff at midnight (default zone) of beforeDateTime, used to fetch chunks older
        // than ones already loaded.
        String whereCriterion = "";
        if (!StringHelper.isBlankText(beforeDateTime)) {
            whereCriterion = " ATTEMPT_DATE < " + DateUtils.parseToEpochSeconds(beforeDateTime, "yyyy-MM-dd", DateUtils.getDefaultTimeZone()) + " and ";
        }
        // Same per-attempt rows and day-of-week column as listDaily.
        String sStart = "select date(ATTEMPT_DATE,'unixepoch') ATT_DATE, " +
                " strftime('%w', datetime(ATTEMPT_DATE,'unixepoch')) DOW, " +
                " SCORE, " +
                " QUESTION_NUMBER, " +
                " AWARDED_MARK, " +
                " TOTAL_MARK " +
                "  from ATTEMPT_ENTITY " +
                " where " + whereCriterion +
                " USER_ID = ? and SUBJECT_ID = ? " +
                " order by ATTEMPT_DATE desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ");";
        Cursor cursor = rawQuery(sStart, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        int totalRows = cursor.getCount();
        List<List<ExamResult>> results = new ArrayList<>();
        List<ExamResult> subResults = new ArrayList<>();
        while (cursor.moveToNext()) {
            String attDate = cursor.getString(0);
            int dow = cursor.getInt(1);
            final ExamResult result = new ExamResult();
            result.setAttemptDate(attDate);
            result.setAttempted(dow);
            result.setScore(cursor.getInt(2));
            result.setNoQuestion(cursor.getInt(3));
            result.setTotalMarkAwarded(cursor.getInt(4));
            result.setTotalMarks(cursor.getInt(5));
            // Each row is added before the check, so a Monday row is the last and oldest entry of
            // its chunk. Example: Wed, Tue, Mon, Sun, Sat gives the chunk [Wed, Tue, Mon], with
            // Sun and Sat pending.
            subResults.add(result);
            // start of week
            if (dow == 1) {
                results.add(new ArrayList<>(subResults));
                subResults = new ArrayList<>();
            }
        }
        cursor.close();
        // A partial week is returned only on a short (last) page; on a full page the pending rows
        // are not returned.
        if (totalRows < pageSize && subResults.size() > 0) {
            results.add(new ArrayList<>(subResults));
        }
        return results;
    }

    /**
     * Weekly totals with a header row (attempted -1) whenever the month changes.
     *
     * @param subjectId ID of subject
     * @param page      current page
     * @param pageSize  number of items retrieved per page
     * @param dayFilter month that needs no header row, or -1
     */
    public List<ExamResult> queryWeeksOfMonth(Integer userId, Integer subjectId, int page, int pageSize, int dayFilter) {
        // The inner query sums attempts per %W week (Monday-first week number) and year, dropping
        // week 00, the days before the year's first Monday. The outer query takes month, year and
        // day from each week's earliest attempt, so a week crossing a month boundary counts under
        // the month of its first attempt.
        String s = "select " +
                "strftime('%W',min_att_date,'unixepoch') att_woy, " +
                " strftime('%m',min_att_date,'unixepoch') att_month, " +
                " strftime('%Y',min_att_date,'unixepoch') att_year, " +
                " date(min_att_date,'unixepoch') att_date, " +
                " score_sum, question_sum, awarded_mark_sum, total_mark_sum " +
                " from( " +
                "  select strftime('%W',ATTEMPT_DATE,'unixepoch') woy, " +
                "   strftime('%Y',ATTEMPT_DATE,'unixepoch') year, " +
                "   min(ATTEMPT_DATE) min_att_date, " +
                "   sum(SCORE) score_sum, " +
                "   sum(QUESTION_NUMBER) question_sum, " +
                "   sum(AWARDED_MARK) awarded_mark_sum, " +
                "   sum(TOTAL_MARK) total_mark_sum " +
                "   from ( " +
                "     select ATTEMPT_DATE, SCORE, QUESTION_NUMBER, AWARDED_MARK, TOTAL_MARK " +
                "     from ATTEMPT_ENTITY " +
                "     where USER_ID = ? and SUBJECT_ID = ? " +
                "     order by ATTEMPT_DATE asc " +
                "   ) " +
                "   where woy != '00' " +
                "   group by woy, year " +
                " ) " +
                " order by att_year desc, att_month desc, att_woy desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ") ";
        Cursor cursor = rawQuery(s, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        List<ExamResult> results = new ArrayList<>();
        String filterStr = "";
        // filterStr holds the month that already has a header, as two digits (3 gives "03"), so a
        // page that continues that month adds no second header; -1 leaves it empty, so the first
        // row always gets one.
        if (dayFilter != -1) {
            filterStr = String.format(Locale.US, "%02d", dayFilter);
        }
        while (cursor.moveToNext()) {
            String monthStr = cursor.getString(1);
            // A header is added whenever the month changes from the previous row. Example: months
            // 05, 05, 04 give header(05), row, row, header(04), row.
            if (!monthStr.equalsIgnoreCase(filterStr)) {
                ExamResult result = new ExamResult();
                result.setAttempted(-1);
                result.setCorrect(cursor.getInt(0));//week
                result.setIncorrect(Integer.parseInt(monthStr));//month
                result.setSkipped(cursor.getInt(2));//year
                result.setAttemptDate(cursor.getString(3));//min date
                result.setScore(0);
                result.setNoQuestion(0);
                result.setTotalMarkAwarded(0);
                result.setTotalMarks(0);
                results.add(result);
                // Remembers this month so later weeks in it get no further header.
                filterStr = monthStr;
            }
            ExamResult result2 = new ExamResult();
            result2.setAttempted(0);
            result2.setCorrect(cursor.getInt(0));//woy
            result2.setIncorrect(Integer.parseInt(monthStr));//month
            result2.setSkipped(cursor.getInt(2));//year
            result2.setAttemptDate(cursor.getString(3));//att_date
            result2.setScore(cursor.getInt(4));//score_sum
            result2.setNoQuestion(cursor.getInt(5));//question_sum
            result2.setTotalMarkAwarded(cursor.getInt(6));//awarded_mark_sum
            result2.setTotalMarks(cursor.getInt(7));//total_mark_sum
            results.add(result2);
        }
        cursor.close();
        return results;
    }

    /**
     * Weekly totals, grouped by the month of each week.
     *
     * @param subjectId    ID of subject
     * @param page         current page
     * @param pageSize     number of items retrieved per page
     */
    public List<List<ExamResult>> queryWeeklyGroups(Integer userId, Integer subjectId, int page, int pageSize, String selectedDate) {
        // Optional cutoff at midnight of selectedDate in the default zone, as in the other grouped
        // queries.
        String whereCriterion = "";
        if (!StringHelper.isBlankText(selectedDate)) {
            whereCriterion = " ATTEMPT_DATE < " + DateUtils.parseToEpochSeconds(selectedDate, "yyyy-MM-dd", DateUtils.getDefaultTimeZone()) + " and ";
        }
        // Same weekly sums and ordering as queryWeeksOfMonth, with the cutoff added.
        String sRea = "select strftime('%W',min_att_date,'unixepoch') att_woy, " +
                " strftime('%m',min_att_date,'unixepoch') att_month, " +
                " strftime('%Y',min_att_date,'unixepoch') att_year, " +
                " date(min_att_date,'unixepoch') att_date, " +
                " score_sum, question_sum, awarded_mark_sum, total_mark_sum " +
                " from( " +
                "  select strftime('%W',ATTEMPT_DATE,'unixepoch') woy, " +
                "   strftime('%Y',ATTEMPT_DATE,'unixepoch') year, " +
                "   min(ATTEMPT_DATE) min_att_date, " +
                "   sum(SCORE) score_sum, " +
                "   sum(QUESTION_NUMBER) question_sum, " +
                "   sum(AWARDED_MARK) awarded_mark_sum, " +
                "   sum(TOTAL_MARK) total_mark_sum " +
                "   from ( " +
                "     select ATTEMPT_DATE, SCORE, QUESTION_NUMBER, AWARDED_MARK, TOTAL_MARK " +
                "     from ATTEMPT_ENTITY " +
                "     where " + whereCriterion + " USER_ID = ? and SUBJECT_ID = ? " +
                "     order by ATTEMPT_DATE asc " +
                "   ) " +
                "   where woy != '00' " +
                "   group by woy, year " +
                " ) " +
                " order by att_year desc, att_month desc, att_woy desc " +
                " limit " + pageSize + " offset (? * " + pageSize + ") ";
        Cursor cursor = rawQuery(sRea, new String[]{String.valueOf(userId), String.valueOf(subjectId), String.valueOf(page)});
        int totalRows = cursor.getCount();
        List<List<ExamResult>> results = new ArrayList<>();
        List<ExamResult> subResults = new ArrayList<>();
        String prevMonth = "";
        while (cursor.moveToNext()) {
            // Starts with the first row's month so the first row does not close an empty chunk.
            if (StringHelper.isBlankText(prevMonth)) {
                prevMonth = cursor.getString(1);
            }
            String curMonth = cursor.getString(1);
            // A month change closes the chunk. Example: weeks in months 05, 05, 04, 03 give [05,
            // 05] and [04], with 03 pending until the end.
            if (!curMonth.equals(prevMonth)) {
                results.add(new ArrayList<>(subResults));
                subResults = new ArrayList<>();
                prevMonth = curMonth;
            }
            final ExamResult result = new ExamResult();
            result.setAttempted(0);
            result.setCorrect(cursor.getInt(0));
            result.setIncorrect(Integer.parseInt(curMonth));
            result.setSkipped(cursor.getInt(2));
            result.setAttemptDate(cursor.getString(3));
            result.setScore(cursor.getInt(4));
            result.setNoQuestion(cursor.getInt(5));
            result.setTotalMarkAwarded(cursor.getInt(6));
            result.setTotalMarks(cursor.getInt(7));
            subResults.add(result);
        }
        cursor.close();
        // The last month's weeks are returned only on a short page; on a full page that month is
        // left out.
        if (totalRows < pageSize && subResults.size() > 0) {
            results.add(new ArrayList<>(subResults));
        }
        return results;
    }
}
