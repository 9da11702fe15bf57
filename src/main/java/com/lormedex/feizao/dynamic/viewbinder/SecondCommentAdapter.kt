/*
 * Shows a list of reply comments in a RecyclerView, each row a plain TextView whose text
 * formatDetailReply builds from one comment. A tap on a nickname inside the text goes to the
 * callback set by setOnNicknameClick. A tap anywhere else on the row goes to the item listener
 * with the row's position.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.lormedex.feizao.dynamic.ui.ReplyClickListener
import com.lormedex.feizao.dynamic.ui.formatDetailReply

/**
 * The replies under a comment, one line each: "name 回复 name：text", the names clickable.
 */
class SecondCommentAdapter(private val context: Context, private val list: List<DynamicCommentBean>,
                           private val itemClick: AdapterView.OnItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var nicknameClick: ((String) -> Unit)? = null

    fun setOnNicknameClick(click: (String) -> Unit) {
        nicknameClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(context)
        // LinkMovementMethod makes clickable spans in the text answer taps; without it the
        // nickname spans would never fire.
        text.movementMethod = LinkMovementMethod.getInstance()
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        text.text = formatDetailReply(list[position], object : ReplyClickListener {
            override fun onClickNickname(uid: String?) {
                // A null uid, or no callback set yet, drops the tap.
                uid?.let { nicknameClick?.invoke(it) }
            }
        })
        // adapterPosition is read at tap time rather than captured at bind, so it follows rows
        // that have moved since. The listener gets a null parent and id 0, so it must rely only on
        // the view and the position.
        text.setOnClickListener { itemClick.onItemClick(null, it, holder.adapterPosition, 0) }
    }

    override fun getItemCount() = list.size
}
