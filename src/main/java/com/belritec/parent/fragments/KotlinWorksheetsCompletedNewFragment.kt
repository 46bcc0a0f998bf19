/*
 * Shows the completed worksheets as a swipe-to-refresh list with a shimmering skeleton placeholder
 * while data loads. onActivityCreated builds an empty WorksheetAdapter2, shows the skeleton, hands
 * this fragment to the completed refresh and scroll listeners, and observes completedWorksheets on
 * the static view model held by KotlinWorksheetsFragment through a WorksheetsResultObserver.
 * refreshWorksheets asks that view model to reload for the session's student and subject,
 * optionally bringing the skeleton back, and hideSkeleton fades it out. Item actions from the
 * adapter are passed to the WorksheetActionListener, if one is set.
 */
package com.belritec.parent.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belritec.parent.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.adapter.WorksheetAdapter2
import app.callback.WorksheetActionListener
import app.data.prefs.SessionUtils
import app.ui.errors.LoggingErrorHandler
import app.listener.WorksheetsCompletedRefreshListener
import app.listener.WorksheetsCompletedScrollListener
import app.listener.WorksheetsResultObserver
import app.model.WorksheetItem
import app.ui.EmptyActionStateView
import app.ui.RetryView
import app.util.UxCamTracker
import kotlinx.android.synthetic.main.fragment_worksheets_completed.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KotlinWorksheetsCompletedNewFragment : Fragment(), WorksheetAdapter2.WorksheetListener {
    companion object {
        @JvmStatic
        fun newInstance() = KotlinWorksheetsCompletedNewFragment()

        @JvmStatic
        fun getWorksheetsAdapter(fragment: KotlinWorksheetsCompletedNewFragment): WorksheetAdapter2 {
            // Reads the lateinit adapter, which throws UninitializedPropertyAccessException until
            // onActivityCreated has assigned it.
            return fragment.mWorksheetsAdapter
        }
    }

    /**
     * Optional empty-state view: showSkeleton hides it when it is set, and onDestroy clears it.
     */
    var skeletonLoader: EmptyActionStateView? = null
    var presenter: RetryView? = null
    var progressDialogHolder: LoggingErrorHandler? = null
    var fabAssign: FloatingActionButton? = null
    lateinit var mWorksheetsAdapter: WorksheetAdapter2
    var listener: WorksheetActionListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        UxCamTracker.tagScreenName(KotlinWorksheetsCompletedNewFragment::class.java.simpleName)
        // Found in the activity's layout, not this fragment's, so it stays null when the activity
        // has no fab_assign view.
        fabAssign = requireActivity().findViewById(R.id.fab_assign)
        // The synthetic view properties need the fragment's view, which exists here because
        // onCreateView has already returned.
        sr_worksheets.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.accent_secondary
            )
        )

        val layoutManager = LinearLayoutManager(context)
        rv_worksheets.layoutManager = layoutManager
        mWorksheetsAdapter = WorksheetAdapter2(ArrayList())
        rv_worksheets.adapter = mWorksheetsAdapter

        // The list starts empty, so the placeholder shows until hideSkeleton is called.
        showSkeleton()

        mWorksheetsAdapter.listener = this
        sr_worksheets.setOnRefreshListener(
            WorksheetsCompletedRefreshListener(this)
        )
        rv_worksheets.addOnScrollListener(
            WorksheetsCompletedScrollListener(this)
        )

        // With a null static viewModel, nothing is observed. viewLifecycleOwner detaches the
        // observer when the view is destroyed, so a recreated view does not gain a second live
        // observer.
        KotlinWorksheetsFragment.viewModel
            ?.completedWorksheets
            ?.observe(viewLifecycleOwner, WorksheetsResultObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_worksheets_completed, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed only when both the holder and its dialog are non-null.
        progressDialogHolder?.dialog?.dismiss()
        skeletonLoader = null
        presenter = null
    }

    override fun onRename(wsItem: WorksheetItem) {
        // Each callback forwards the item unchanged. While listener is null, the action is
        // ignored.
        listener?.onItemOpened(wsItem)
    }

    override fun onItemClick(wsItem: WorksheetItem) {
        listener?.onItemEdited(wsItem)
    }

    override fun onChangeDueDate(wsItem: WorksheetItem) {
        listener?.onItemDeleted(wsItem)
    }

    override fun onViewQuestions(wsItem: WorksheetItem) {
        listener?.onItemRated(wsItem)
    }

    override fun onReopen(wsItem: WorksheetItem) {
        listener?.onItemShared(wsItem)
    }

    fun showSkeleton() {
        skeletonLoader?.hide()

        // The swipe layout and its list are hidden while the skeleton shimmers in their place.
        sr_worksheets?.visibility = View.GONE
        skeleton_ws_complete_list?.startShimmer()
        skeleton_ws_complete?.visibility = View.VISIBLE
    }

    fun hideSkeleton() {
        // The coroutine runs on the main thread and is cancelled with the fragment's lifecycle, so
        // a pending fade is then skipped.
        lifecycleScope.launch {
            delay(300)

            skeleton_ws_complete_list?.stopShimmer()
            skeleton_ws_complete
                ?.animate()
                ?.alpha(0f)
                ?.setDuration(300)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        skeleton_ws_complete?.visibility = View.GONE
                        // Alpha is reset after hiding so that a later showSkeleton shows the
                        // placeholder fully opaque.
                        skeleton_ws_complete?.alpha = 1f
                    }
                })
        }
        // This runs before the 300 ms delay ends. The list shows under the skeleton first, and the
        // skeleton has faded out about 600 ms after the call.
        sr_worksheets?.visibility = View.VISIBLE
    }

    fun refreshWorksheets(alphabetic: Boolean, createdFirst: Boolean, force: Boolean) {
        // A hidden or detached fragment reports isVisible as false, and then the whole refresh is
        // skipped.
        if (isVisible) {
            if (force) {
                showSkeleton()
            }
            // Returns to the top so the reloaded list is seen from its first item.
            rv_worksheets?.scrollToPosition(0)

            // A missing student or subject id becomes an empty string before it is passed to the
            // view model.
            val studentId: String = SessionUtils.getStudentId(context) ?: ""
            val subjectId: String = SessionUtils.getSelectedSubjectId(context) ?: ""
            // No result comes back from this call. A null static view model means no load is
            // requested.
            KotlinWorksheetsFragment.viewModel
                ?.loadWorksheets(studentId, subjectId, alphabetic, createdFirst)


        }
    }

}
