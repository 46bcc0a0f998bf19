/*
 * Replaces the spinner's own popup with a dialog that is built fresh on each click from the
 * adapter's current items and narrowed by the text in a search field. A picked row is mapped back
 * to its index among all items and becomes the spinner's selection, and then the dialog closes.
 */
package com.belritec.parent.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner whose click opens a dialog listing its adapter's items with a search field; picking one
 * selects it. Written from its callers (ExamTopicActivity, ExamSchoolSelectedListener).
 */
class SearchSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatSpinner(context, attrs) {
    private var title: String? = null
    private var dialog: AlertDialog? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    override fun performClick(): Boolean {
        // With no adapter set, the normal spinner click runs.
        val source = adapter ?: return super.performClick()
        // Labels come from each item's toString. This unfiltered list is what maps a picked label
        // back to its position.
        val items = (0 until source.count).map { source.getItem(it).toString() }
        val listAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, ArrayList(items))
        val search = EditText(context)
        val list = ListView(context).apply { adapter = listAdapter }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = listAdapter.filter.filter(s)
        })
        // position counts rows of the filtered list, so the label is looked up in items. With
        // Alpha, Beta and Gamma and the text g, row 0 is Gamma and the selection becomes 2. If two
        // labels are equal, the first one is chosen.
        list.setOnItemClickListener { _, _, position, _ ->
            setSelection(items.indexOf(listAdapter.getItem(position)))
            dismissDialog()
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        }
        dialog = AlertDialog.Builder(context).setTitle(title).setView(layout).show()
        // Returns true without calling super, so the built-in popup never opens.
        return true
    }
}
