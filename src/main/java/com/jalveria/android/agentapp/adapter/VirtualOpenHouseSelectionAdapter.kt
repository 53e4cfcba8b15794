/*
 * Flattens categories into one list for a ListView, with each category as a header row followed by
 * its levels. Each row is a TextView showing a check icon when its item is selected. Selecting a
 * level clears the other levels of the same category, and selecting an already-selected row clears
 * it. Both changes edit the shared category objects in place.
 */
package com.jalveria.android.agentapp.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory

class VirtualOpenHouseSelectionAdapter(context: Context, private val categories: List<VirtualOpenHouseCategory>?) :
    BaseAdapter() {
    /**
     * Categories A(a1, a2) and B(b1) become [A, a1, a2, B, b1]. A category with null levels adds
     * only its header row.
     */
    var data: ArrayList<IBaseOrderDetailItemObject> = ArrayList()
    private val ITEM_TYPE_ITEM = 1
    /**
     * Both type values lie in 0 until getViewTypeCount(), as ListView requires.
     */
    private var ITEM_TYPE_HEADER = 0
    private var selectDrawable: Drawable? = null

    init {
        categories?.forEach{ category ->
            data.add(category)
            category.levels?.let { data.addAll(it) }
        }

        selectDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ico_check_white, null)
    }

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is VirtualOpenHouseCategory) ITEM_TYPE_HEADER else ITEM_TYPE_ITEM
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item: IBaseOrderDetailItemObject = getItem(position) as IBaseOrderDetailItemObject
        var view = convertView
        // ListView only hands back a recycled view of the same type, so an existing view is reused
        // as it is.
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            if (view == null) {
                view = this.inflater.inflate(
                    R.layout.item_virtual_open_house_selection,
                    parent,
                    false
                ) as TextView
            }
        } else {
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_virtual_open_house, parent, false) as TextView
            }
        }
        val label = view as TextView
        label.text = item.name

        // Both branches set the icon, because a recycled row may still show the previous item's
        // check.
        if(item.isSelected) {
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null)
        } else {
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        return label
    }

    fun toggleSelectAt(position: Int) {
        // Positions are the flattened positions used by getItem.
        val item = data[position]

        if(item.isSelected) {
            item.isSelected = false
            notifyDataSetChanged()
            return
        }

        // only one level per category can be selected at a time
        val category = categories?.firstOrNull { it.levels?.contains(item) == true } ?: return
        // The tapped level becomes the only selected one in its category. For example, with a1
        // selected, tapping a2 leaves a1 false and a2 true.
        category.levels?.let { levels -> levels.forEach { it.isSelected = it == item } }

        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any {
        return this.data[position]
    }

    override fun getCount(): Int {
        return this.data.size
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so they change whenever the list changes.
        return position.toLong()
    }
}
