/*
 * Shows the active worksheets as a swipe-to-refresh list with a shimmering skeleton placeholder
 * while data loads. onActivityCreated builds an empty WorksheetAdapter2, shows the skeleton, hands
 * this fragment to the refresh and scroll listeners, and observes activeWorksheets on the static
 * view model held by KotlinWorksheetsFragment. refreshWorksheets asks that view model to reload
 * for the session's student and subject, and hideSkeleton fades the placeholder out. Taps on items
 * come back through the WorksheetListener callbacks and are passed to the WorksheetActionListener,
 * if one is set.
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
import app.listener.WorksheetsActiveRefreshListener
import app.listener.WorksheetsActiveScrollListener
import app.listener.WorksheetsObserver
import app.model.WorksheetItem
import app.ui.EmptyActionStateView
import app.ui.RetryView
import app.util.UxCamTracker
import kotlinx.android.synthetic.main.fragment_worksheets_active.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KotlinWorksheetsActiveFragment : Fragment(), WorksheetAdapter2.WorksheetListener {
    companion object {
        @JvmStatic
        fun newInstance() = KotlinWorksheetsActiveFragment()

        @JvmStatic
        fun getWorksheetsAdapter(fragment: KotlinWorksheetsActiveFragment): WorksheetAdapter2 {
            // Reads the lateinit adapter, so calling this before onActivityCreated has run throws
            // UninitializedPropertyAccessException.
            return fragment.mWorksheetsAdapter
        }
    }

    /**
     * Optional empty-state view: showSkeleton hides it when it is set, and onDestroy drops the
     * reference.
     */
    var skeletonLoader: EmptyActionStateView? = null
    var presenter: RetryView? = null
    var fabAssign: FloatingActionButton? = null
    /**
     * onDestroy dismisses this holder's dialog, but only when both the holder and its dialog are
     * non-null.
     */
    var progressDialogHolder: LoggingErrorHandler? = null
    lateinit var mWorksheetsAdapter: WorksheetAdapter2
    var listener: WorksheetActionListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        UxCamTracker.tagScreenName(KotlinWorksheetsActiveFragment::class.java.simpleName)
        // Looked up in the activity's layout rather than this fragment's, so it is null when the
        // activity has no fab_assign view.
        fabAssign = requireActivity().findViewById(R.id.fab_assign)
        // The synthetic view properties resolve against the fragment's view, which exists by now
        // because onCreateView has already returned.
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

        // The adapter starts with an empty list, so the skeleton stays up until hideSkeleton is
        // called.
        showSkeleton()

        mWorksheetsAdapter.listener = this
        sr_worksheets.setOnRefreshListener(WorksheetsActiveRefreshListener(this))
        rv_worksheets.addOnScrollListener(WorksheetsActiveScrollListener(this))

        // If the static viewModel is null, nothing is observed. Tying the observer to
        // viewLifecycleOwner removes it when the view is destroyed, so a recreated view does not
        // stack a second live observer.
        KotlinWorksheetsFragment.viewModel
            ?.activeWorksheets
            ?.observe(viewLifecycleOwner, WorksheetsObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_worksheets_active, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()

        progressDialogHolder?.dialog?.dismiss()
        presenter = null
        skeletonLoader = null
    }

    override fun onRename(wsItem: WorksheetItem) {
        // Each adapter callback is passed straight on to the listener. With no listener set, the
        // action is dropped.
        listener?.onItemOpened(wsItem)
    }

    override fun onItemClick(wsItem: WorksheetItem) {
        listener?.onItemSelected(wsItem)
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

        // The swipe layout, and the list inside it, are hidden while the skeleton shimmers in
        // their place.
        sr_worksheets?.visibility = View.GONE
        skeleton_ws_active_list?.startShimmer()
        skeleton_ws_active?.visibility = View.VISIBLE
    }

    fun hideSkeleton() {
        // lifecycleScope runs on the main thread and is cancelled when the fragment is destroyed,
        // so a pending fade is then skipped.
        lifecycleScope.launch {
            delay(300)

            skeleton_ws_active_list?.stopShimmer()
            skeleton_ws_active
                ?.animate()
                ?.alpha(0f)
                ?.setDuration(300)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Alpha is restored after hiding so that the next showSkeleton shows the
                        // placeholder fully opaque.
                        skeleton_ws_active?.visibility = View.GONE
                        skeleton_ws_active?.alpha = 1f
                    }
                })
        }
        // This runs at once, before the coroutine's delay ends. The list therefore appears under
        // the skeleton 300 ms before the 300 ms fade starts, and the skeleton is gone about 600 ms
        // after the call.
        sr_worksheets?.visibility = View.VISIBLE
    }

    fun refreshWorksheets(alphabetic: Boolean, createdFirst: Boolean, force: Boolean) {
        // isVisible is false while the fragment is hidden, detached or has no shown view, so a
        // refresh at those times does nothing at all.
        if (isVisible) {
            if (force) {
                showSkeleton()
            }
            // Jumps to the top so the reloaded list is seen from its first item.
            rv_worksheets?.scrollToPosition(0)

            // A missing student or subject id is sent as an empty string.
            val studentId: String = SessionUtils.getStudentId(context) ?: ""
            val subjectId: String = SessionUtils.getSelectedSubjectId(context) ?: ""
            // Nothing comes back from this call. If the static view model is null, no load is
            // requested.
            KotlinWorksheetsFragment.viewModel
                ?.loadWorksheets(studentId, subjectId, alphabetic, createdFirst)
        }
    }

}
