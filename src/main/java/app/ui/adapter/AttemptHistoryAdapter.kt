/*
 * Shows a student's exam-attempt history as a sticky-header list: the first row is a horizontally
 * scrolling chart, and the rows after it are section headers, loading rows and attempt rows, told
 * apart by sentinel values in ExamResult.attempted. Callers hand in the flat list through
 * setDataSet, and period chooses both the chart query and how dates and section titles are
 * formatted. The chart row loads its own data. When pendingChartLoad is set, the next bind of
 * position 0 puts a placeholder group in the chart and starts LoadHistoryTask. That task queries
 * the DAO off the main thread, appends the groups it gets to the chart adapter and then calls
 * OnLoadChartListener.
 */
package app.ui.adapter

import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.dao.AttemptQuery
import app.data.prefs.SessionUtils
import app.model.ExamResult
import app.util.DateUtils
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.belritec.parent.R
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt

class AttemptHistoryAdapter(
    private val mContext: Context,
    private val mDao: AttemptQuery,
    private val mLayoutInflater: LayoutInflater,
    period: Int,
    val recyclerView: RecyclerView,
    val mLoadMoreListener: OnLoadMoreListener,
    private val mItemClickListener: OnItemClickListener,
    private val mLoadChartListener: OnLoadChartListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {

  /**
   * The flat row list. Index 0 is never inspected, because position 0 is always the chart; section
   * rows carry attempted == -1 and loading rows attempted == -100.
   */
  private var dataSet: List<ExamResult?>? = null
  /**
   * Read both when binding and inside LoadHistoryTask while it runs. 0, 1 and 2 select the three
   * period layouts and queries; any other value selects no query and leaves the date text empty.
   */
  var period: Int = 0
  private val viewTypeItem: Int = 101
  private val viewTypeSection: Int = 100
  private val viewTypeLoading: Int = 99
  private val viewTypeChart: Int = 102
  /**
   * While true, the next bind of position 0 clears the chart and reloads it, then turns this off.
   * Setting it back to true, for example after changing period, is the only way the shown code
   * starts another chart load.
   */
  var pendingChartLoad: Boolean = true
  var loadingMore: Boolean = false
  var selectedIndex: Int = 0
  var firstVisible: Int = 0
  var chartBarCount: Int = 3

  interface OnLoadMoreListener {
    fun onLoadMore()
  }

  interface OnLoadChartListener {
    fun onLoadChart()
  }

  init {
    this.period = period
  }

  /**
   * Keeps only weak references, so a running query does not hold the adapter or the chart row in
   * memory. If either has been collected, the task yields an empty list or skips its result.
   */
  class LoadHistoryTask : AsyncTask<Void?, Void?, List<List<ExamResult>>> {
    var refAdapter: WeakReference<AttemptHistoryAdapter>
    var refHolder: WeakReference<ChartHolder>

    constructor(attemptHisAdapter: AttemptHistoryAdapter, holderChartList: ChartHolder) : super() {
      this.refAdapter = WeakReference<AttemptHistoryAdapter>(attemptHisAdapter)
      this.refHolder = WeakReference<ChartHolder>(holderChartList)
    }

    protected override fun doInBackground(vararg params: Void?): List<List<ExamResult>> {
      val attemptHisAdapter = refAdapter.get()
      if (attemptHisAdapter == null) {
        return ArrayList<List<ExamResult>>()
      }

      val holderChartList = refHolder.get()
      if (holderChartList == null) {
        return ArrayList<List<ExamResult>>()
      }

      var attempts: List<List<ExamResult>> = ArrayList<List<ExamResult>>()
      val courseId = SessionUtils.getSubjectId(attemptHisAdapter.mContext)?.toInt()
      val userId = SessionUtils.getStudentId(attemptHisAdapter.mContext)?.toInt()

      // Each period calls its own DAO grouping query with the holder's offset and lastAttemptDate
      // and a fixed argument of 70, 70 or 40. Any other period returns the empty list.
      when (attemptHisAdapter.period) {
          0 -> {
            attempts = attemptHisAdapter.mDao.queryWeekGroupsByDay(
              userId, courseId,
              holderChartList.offset, 70, holderChartList.lastAttemptDate
            )
          }

          1 -> {
            attempts = attemptHisAdapter.mDao.queryWeeklyGroups(
              userId, courseId,
              holderChartList.offset, 70, holderChartList.lastAttemptDate
            )
          }

          2 -> {
            attempts = attemptHisAdapter.mDao.queryMonthlyGroups(
              userId, courseId,
              holderChartList.offset, 40, holderChartList.lastAttemptDate
            )
          }
      }
      return attempts
    }

    /**
     * Runs on the main thread. An empty result marks the chart as ended. A non-empty result
     * appends groups and records lastAttemptDate, but only when the last group has at least one
     * row. In every case where the adapter and holder still exist, the listener is notified at the
     * end.
     */
    override fun onPostExecute(attempts: List<List<ExamResult>>?) {
      super.onPostExecute(attempts)

      val attemptHisAdapter: AttemptHistoryAdapter? = this.refAdapter.get()
      if (attemptHisAdapter != null) {
        val holderChartList: ChartHolder? = this.refHolder.get()
        if (holderChartList != null) {
          if ((attempts?.size ?: 0) < 1) {
            holderChartList.reachedEnd = true
          } else {
            if ((attempts?.size ?: 0) > 0) {
              if ((attempts?.get(attempts.size - 1)?.size ?: 0) > 0) {
                // If the chart still shows only the "-1" placeholder group that the bind added,
                // the groups list is replaced before real groups go in, so the loading marker
                // disappears on the first successful load.
                if (holderChartList.chartAdapter != null) {
                  // removes loading
                  if (holderChartList.chartAdapter!!.groups?.get(0)?.get(0)?.attemptDate == "-1") {
                    holderChartList.chartAdapter!!.groups = ArrayList<List<ExamResult>>()
                  }
                  if (attempts != null) {
                    for (attemptGroup in attempts) {
                      holderChartList.chartAdapter!!.groups
                        ?.add(attemptGroup)
                    }
                  }


                  holderChartList.chartAdapter!!.notifyDataSetChanged()
                }
                // updating last date received for future load if exist
                val lastGroup = attempts?.get(attempts.size - 1)
                // The date of the last row of the last group becomes the cursor passed to the next
                // query. A null date leaves the previous cursor in place.
                if ((lastGroup?.size ?: 0) > 0 && lastGroup != null) {
                  val l = lastGroup[lastGroup.size - 1]
                  if (l?.attemptDate != null) {
                    holderChartList.lastAttemptDate = l.attemptDate!!
                  }
                }
              }
            }
            // Reached for every non-empty result, so the chart adapter stops asking for more after
            // a single load.
            if (holderChartList.chartAdapter != null) {
              holderChartList.chartAdapter!!.hasMore = false
            }
          }
          attemptHisAdapter.mLoadChartListener.onLoadChart()
        }
      }
    }
  }

  /**
   * Gives the sticky-header library the same list the adapter binds, or an empty one before
   * setDataSet has been called.
   */
  override fun getAdapterData(): List<*> = dataSet ?: ArrayList<ExamResult>()

  fun setDataSet(dataSet: List<ExamResult?>) {
    this.dataSet = dataSet
    notifyDataSetChanged()
  }

  /**
   * Position 0 is the chart even when dataSet is null or its first element is a real row. After
   * that, -100 maps to loading, -1 to section, and anything else, null rows included, to an
   * attempt item.
   */
  override fun getItemViewType(position: Int): Int {
    if (position == 0) {
      return viewTypeChart
    }
    return if (dataSet?.get(position)?.attempted == -100) {
      viewTypeLoading
    } else {
      if (dataSet?.get(position)?.attempted == -1)
        viewTypeSection
      else
        viewTypeItem
    }
  }

  override fun getItemCount(): Int {
    return if (dataSet != null) dataSet!!.size else 0
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    var view: View
    if (viewType == viewTypeLoading) {
      view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
      return LoadingHolder(view)
    } else if (viewType == viewTypeChart) {
      view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_attempted_history_chart_list, parent, false)
      return ChartHolder(view)
    } else if (viewType == viewTypeSection) {
      view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_attempted_history_section, parent, false)
      return SectionHolder(view)
    } else {
      view = LayoutInflater.from(parent.context).inflate(R.layout.item_attempted_history, parent, false)
      return ItemHolder(view)
    }
  }

  override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
    if (getItemViewType(position) == this.viewTypeChart) {
      // The reset order matters. The placeholder group and hasMore are set before the list scrolls
      // back to the start, and offset, reachedEnd and lastAttemptDate are cleared before the task
      // reads them in the background.
      if (pendingChartLoad) {
        val holderChartList = baseHolder as ChartHolder
        if (holderChartList.chartAdapter != null) {
          holderChartList.chartAdapter!!.groups = ArrayList<List<ExamResult>>()
          val e = ExamResult()
          e.attemptDate = "-1" // showing load more
          val groupLoadMore: MutableList<ExamResult> = ArrayList<ExamResult>()
          groupLoadMore.add(e)
          holderChartList.chartAdapter!!.groups?.add(groupLoadMore)
          holderChartList.chartAdapter!!.chartType = period
          holderChartList.chartAdapter!!.hasMore = true
          holderChartList.chartAdapter!!.notifyDataSetChanged()
        }

        val layoutManager = holderChartList.view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart)
            .layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(0, 0)
        holderChartList.offset = 0
        holderChartList.reachedEnd = false
        holderChartList.lastAttemptDate = ""
        LoadHistoryTask(this, holderChartList).execute()
        pendingChartLoad = false
      }
    } else if (getItemViewType(position) == viewTypeSection) {
      val vh = baseHolder as SectionHolder
      // Each section header sums noQuestion over the rows that follow it. The rule for where a
      // section stops differs by period.
      when (period) {
          0 -> {
            // The section at position 1 is titled as the current week. Its count runs until a null
            // row, another section or the end of the list; loading rows do not stop it.
            if (position == 1) {
              var tvWeek = vh.view.findViewById<TextView>(ViewIds.tv_title)
              tvWeek.text = mContext.getString(R.string.statistics_this_week)
              // week
              var totQuestions = 0
              var i = position + 1
              while (i < (dataSet?.size ?: 0)) {
                if (dataSet?.get(i) == null || dataSet?.get(i)?.attempted == -1) {
                  break
                } else {
                  totQuestions = totQuestions + (dataSet?.get(i)?.noQuestion ?: 0)
                }
                i++
              }

              val tvQuestions = vh.view.findViewById<TextView>(ViewIds.tv_question)
              val questionText = vh.view.context.getString(R.string.revision_question_label_plural).lowercase(
                Locale.getDefault())
              tvQuestions.text = """$totQuestions $questionText"""
            } else {
              // day
              var calcPosition: Int = position + 1
              // Later week sections are titled with the dates of their last and first rows. For
              // example, with a section at 5, rows 6 to 8 and a section at 9, the loop stops with
              // calcPosition = 9, firstDate comes from row 8 and secondDate from row 6. A section
              // in the last position sets no text.
              if (calcPosition < (dataSet?.size ?: 0)) {
                var totQuestions = 0
                do {
                  if (dataSet?.get(calcPosition) == null || dataSet?.get(calcPosition)?.attempted == -1) {
                    break
                  } else {
                    totQuestions += dataSet?.get(calcPosition)?.noQuestion ?: 0
                  }
                } while (++calcPosition < (dataSet?.size ?: 0))
                val firstDate = DateUtils.formatSmartDate(
                  mContext,
                  dataSet?.get(calcPosition - 1)?.attemptDate,
                  "yyyy-MM-dd",
                  DateUtils.getDefaultTimeZone(),
                  false, true
                )
                var secondDate: String = DateUtils.formatSmartDate(
                  mContext,
                  dataSet?.get(position + 1)?.attemptDate,
                  "yyyy-MM-dd",
                  DateUtils.getDefaultTimeZone(),
                  false, true
                )
                var title = firstDate + " - " + secondDate
                val tvTitle = vh.view.findViewById<TextView>(ViewIds.tv_title)
                tvTitle.text = title
                val tvQuestions = vh.view.findViewById<TextView>(ViewIds.tv_question)
                val questionText = vh.view.context.getString(R.string.revision_question_label_plural).lowercase(
                  Locale.getDefault()
                )
                tvQuestions.text = """$totQuestions $questionText"""
              }
            }
          }

          1 -> {
            var startPosition: Int = position + 1
            var totQuestions = 0
            // Monthly sections skip null rows instead of stopping at them, and they stop at either
            // a section or a loading row.
            for (i in startPosition until (dataSet?.size ?: 0)) {
              val result = dataSet?.get(i)
              if (result == null || result.attempted != -1 && result.attempted != -100) {
                if (result != null) {
                  totQuestions += result.noQuestion ?: 0
                }
              } else {
                break
              }
            }

            val tvQuestions = vh.view.findViewById<TextView>(ViewIds.tv_question)
            val questionText = vh.view.context.getString(R.string.revision_question_label_plural).lowercase(
                Locale.getDefault())
            tvQuestions.text = """$totQuestions $questionText"""

            // The section at position 1 reads as the current month. Other sections are titled from
            // their own attemptDate formatted as a month.
            if (position == 1) {
              val tvM = vh.view.findViewById<TextView>(ViewIds.tv_title)
              tvM.text = vh.view.context.getString(R.string.this_month).lowercase(
                  Locale.getDefault())
            } else {
              val title = dataSet?.get(position)?.attemptDate
              val titleFormatted = DateUtils.formatMonthDate(
                mContext,
                title,
                "yyyy-MM-dd",
                DateUtils.getDefaultTimeZone()
              )
              val tvTitle = vh.view.findViewById<TextView>(ViewIds.tv_title)
              tvTitle.text = titleFormatted
            }
          }

          2 -> {
            var startPosition: Int = position + 1
            var totQuestions = 0
            // Half-year sections stop at a null row or a section. Loading rows are counted in, and
            // a null noQuestion counts as 0.
            for (i in startPosition until (dataSet?.size ?: 0)) {
              val result = dataSet?.get(i) ?: break
              if (result.attempted == -1) break
              totQuestions += result.noQuestion ?: 0
            }
            val tvQuestions = vh.view.findViewById<TextView>(ViewIds.tv_question)
            val questionText = vh.view.context.getString(R.string.revision_question_label_plural).lowercase(
                Locale.getDefault())
            tvQuestions.text = """$totQuestions $questionText"""
            // display half yearly details based on incorrect value
            var incorrectVal = dataSet?.get(position)?.incorrect ?: 0
            var semesterLabel: String
            // The section row's incorrect field picks the label: 1 through 6 gives semester 1, and
            // anything else gives semester 2, including a null row, which defaults to 0. The
            // skipped value is printed in front; if it is null, Kotlin's toString writes the text
            // "null".
            if (incorrectVal in 1..6) {
              // semester 1
              semesterLabel = dataSet?.get(position)?.skipped.toString() + " " + mContext.getString(R.string.statistics_semester_1)
            } else {
              // semester 2
              semesterLabel = dataSet?.get(position)?.skipped.toString() + " " + mContext.getString(R.string.statistics_semester_2)
            }
            val tvTitle = vh.view.findViewById<TextView>(ViewIds.tv_title)
            tvTitle.text = semesterLabel
          }
      }
    } else if (getItemViewType(position) == viewTypeItem) {
      val vh = baseHolder as ItemHolder
      val attempt = dataSet?.get(position)
      var date: CharSequence = ""
      // Day rows use the smart date formatter, weekly rows "dd MMM" and monthly rows "MMM", all
      // parsed from "yyyy-MM-dd". The result is trimmed of leading and trailing characters at or
      // below a space.
      when (period) {
          0 -> date = DateUtils.formatSmartDate(
            mContext,
            attempt?.attemptDate,
            "yyyy-MM-dd",
            DateUtils.getDefaultTimeZone(),
            true,
            false
          )

          1 -> date = DateUtils.reformatDate(
            mContext,
            attempt?.attemptDate,
            "yyyy-MM-dd",
            "dd MMM"
          )

          2 -> date = DateUtils.reformatDate(
            mContext,
            attempt?.attemptDate,
            "yyyy-MM-dd",
            "MMM"
          )
      }
      val tvDate = vh.view.findViewById<TextView>(ViewIds.tv_date)
      tvDate.text = date.toString().trim { it <= ' ' }

      var questionsDone = if (attempt?.noQuestion != null) attempt.noQuestion!! else 0
      val tvQuestions = vh.view.findViewById<TextView>(ViewIds.tv_questions)
      tvQuestions.text = questionsDone.toString()

      var score = ""
      // The score stays empty when no questions were done. It shows 0% when totalMarks is exactly
      // 0, which avoids dividing by zero.
      if (questionsDone > 0) {
        if (attempt?.totalMarks != null && attempt.totalMarks!! == 0) {
          score = "0%"
        } else {
          // Rounded percentage of awarded over total marks. For example, 7 of 9 gives 77.78, which
          // becomes 78%. A null totalMarks divides by 1, and a null award counts as 0.
          score = ((attempt?.totalMarkAwarded ?: 0).toFloat() / (attempt?.totalMarks ?: 1) * 100.0)
            .roundToInt().toString() + "%"
        }
      }
      val tvScore = vh.view.findViewById<TextView>(ViewIds.tv_score)
      tvScore.text = score

    }
  }

  /**
   * Holds the chart row's paging state between binds: offset, the lastAttemptDate cursor and
   * reachedEnd. LoadHistoryTask reads and updates this state through a weak reference.
   */
  inner class ChartHolder(val view: View) : RecyclerView.ViewHolder(view), ChartAdapter.LoadMoreCallback {
    var offset: Int = 0
    var reachedEnd: Boolean = false
    var lastAttemptDate: String = ""
    var chartAdapter: ChartAdapter? = null
    val outer: AttemptHistoryAdapter get() = this@AttemptHistoryAdapter

    /**
     * The chart list is horizontal with reverseLayout on, so its first item sits at the right-hand
     * edge. PagerSnapHelper snaps scrolling to one item at a time.
     */
    init {
      // construct the RecyclerView
      val chartLayoutManager: LinearLayoutManager = LinearLayoutManager(
        mContext, RecyclerView.HORIZONTAL, true
      )
      view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart).setLayoutManager(chartLayoutManager)
      view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart).setHasFixedSize(true)

      // The chart adapter receives period as it is when the holder is created. Later binds update
      // its chartType from the current period.
      chartAdapter = ChartAdapter(
        mContext,
        period, mLayoutInflater, view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart), this
      )
      view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart).setAdapter(chartAdapter)
      val snapHelper = PagerSnapHelper()
      snapHelper.attachToRecyclerView(view.findViewById<RecyclerView>(ViewIds.rv_attempts_chart))
    }
  }


  inner class SectionHolder(val view: View) : RecyclerView.ViewHolder(view)


  inner class ItemHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    override fun onClick(view: View?) {
      // Reports the row's current adapter position together with the period in effect at the
      // moment of the click. RecyclerView gives NO_POSITION if the row is no longer bound to an
      // item.
      mItemClickListener.onItemClick(adapterPosition, period)
    }

    init {
      view.setOnClickListener(this)
    }
  }

  inner class LoadingHolder(rowView: View) : RecyclerView.ViewHolder(rowView)

  interface OnItemClickListener {
    fun onItemClick(position: Int, period: Int)
  }
}
