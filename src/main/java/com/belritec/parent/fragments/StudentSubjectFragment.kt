/*
 * Lists student-subject pairs in a RecyclerView and marks the pair saved in the session as
 * selected. On a tap it stores the chosen pair in the session and tells the host activity. Items
 * handed to setItems reach the adapter only in onActivityCreated, so they must be set before the
 * view is set up; later calls only change the stored list. The host activity must implement
 * OnStudentSelectedListener, or onAttach throws.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import app.model.StudentSubject
import app.ui.adapter.StudentSubjectAdapter
import app.util.UxCamTracker
import com.belritec.parent.R

class StudentSubjectFragment : Fragment(), StudentSubjectAdapter.OnSubjectSelectListener {

    private var listener: OnStudentSelectedListener? = null
    /**
     * Held until onActivityCreated copies it into the adapter; null leaves the adapter untouched.
     */
    private var items: List<StudentSubject>? = null
    private lateinit var mAdapter: StudentSubjectAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_student_subject, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(this::class.java.simpleName)

        mAdapter = StudentSubjectAdapter(this)

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.rv_student_subject).run {
            setLayoutManager(layoutManager)
            hasFixedSize()
            adapter = this@StudentSubjectFragment.mAdapter
        }

        context?.apply {
            // Both ids must already be in the session; if either is missing, !! throws a
            // NullPointerException.
            val studentId = SessionUtils.getSelectedStudentId(requireContext())!!
            val subjectId = SessionUtils.getSelectedSubjectId(requireContext())!!
            mAdapter.setSelection(studentId, subjectId)

            if (items != null) {
                mAdapter.setItems(items!!)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time so that onSubjectSelected always has a host to notify while
        // attached.
        if (context is OnStudentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnStudentSelectedListener")
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    fun setItems(items: List<StudentSubject>?) {
        this.items = items
    }

    override fun onSubjectSelected(itemData: StudentSubject) {
        context?.apply {
            val userId = itemData.studentId
            val userName = itemData.studentName
            val levelId = itemData.levelId
            val userGender = itemData.gender
            val subjectId = itemData.subjectId
            val subjectName = itemData.subjectName
            val dateCreated = itemData.dateCreated

            // Saves the tapped item's student and subject fields to the session, then notifies the
            // host with true. The listener is null after onDetach, so no callback is made then.
            SessionUtils.saveStudentSubject(this, userId, userName, levelId, userGender, subjectId, subjectName, dateCreated)
        }
        listener?.onStudentSelected(true)
    }

    interface OnStudentSelectedListener {
        fun onStudentSelected(selected: Boolean)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment StudentSubjectFragment.
         */
        @JvmStatic
        fun newInstance() =
            StudentSubjectFragment().apply {
                // The arguments bundle is empty; the list arrives only through setItems.
                arguments = Bundle().apply {
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
