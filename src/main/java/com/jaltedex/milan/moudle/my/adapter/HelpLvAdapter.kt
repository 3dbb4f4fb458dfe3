/*
 * Feeds an expandable list in which each Help entry is one group row showing its title, with
 * exactly one child row under it showing its description. setData replaces the backing list and
 * notifies the list view, which then asks for counts and builds rows through getGroupView and
 * getChildView. Both row kinds reuse recycled views through a holder stored in the view's tag, so
 * each layout is inflated and looked up only once per view.
 */
package com.jaltedex.milan.moudle.my.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.my.bean.Help

class HelpLvAdapter(private val mContext: Context) : BaseExpandableListAdapter() {
    /**
     * Backing store that only setData changes, so every position lookup indexes into the data last
     * passed in.
     */
    private val list = arrayListOf<Help>()

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * The ids below come straight from positions: group 2 gets id 2, and its only child gets id 0.
     */
    override fun hasStableIds() = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val cView: View
        val holder: GroupViewHolder
        if (convertView == null) {
            cView = LayoutInflater.from(mContext).inflate(R.layout.my_item_help_group, parent, false)
            holder = GroupViewHolder(cView)
            cView.tag = holder
        } else {
            cView = convertView
            // The tag set when the view was inflated holds its holder, so a recycled view skips
            // findViewById.
            holder = cView.tag as GroupViewHolder
        }
        holder.bindData(getGroup(groupPosition), isExpanded)
        return cView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val cView: View
        val holder: ChildViewHolder
        if (convertView == null) {
            cView = LayoutInflater.from(mContext).inflate(R.layout.my_item_help_child, parent, false)
            holder = ChildViewHolder(cView)
            cView.tag = holder
        } else {
            cView = convertView
            holder = cView.tag as ChildViewHolder
        }
        holder.bindData(getChild(groupPosition, childPosition), isLastChild)
        return cView
    }

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getGroupCount() = list.size

    override fun getGroup(groupPosition: Int) = list[groupPosition]

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    /**
     * Every group has exactly one child, so childPosition is 0 for every child row.
     */
    override fun getChildrenCount(groupPosition: Int) = 1

    /**
     * childPosition is ignored, and the child is the group's description string.
     */
    override fun getChild(groupPosition: Int, childPosition: Int) = list[groupPosition].description

    fun setData(data: ArrayList<Help>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(view: View) {
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val iv_state = view.findViewById<ImageView>(R.id.iv_state)
        val line = view.findViewById<View>(R.id.line)

        fun bindData(help: Help, isExpanded: Boolean) {
            tv_title.text = help.title
            // Rotates the arrow by -90 degrees when the group is open and back to 0 when it is
            // closed; the divider shows only while it is open.
            iv_state.rotation = if (isExpanded) -90f else 0f
            line.visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
        }
    }

    inner class ChildViewHolder(view: View) {
        val tv_desc: TextView = view.findViewById(R.id.tv_desc)
        val line = view.findViewById<View>(R.id.line)

        fun bindData(string: String, isLastChild: Boolean) {
            tv_desc.text = string
            // With one child per group, isLastChild is true for every child row, so this divider
            // is hidden under each description.
            line.visibility = if (isLastChild) View.INVISIBLE else View.VISIBLE
        }
    }
}
