/*
 * Binds one comment row of a multitype list. onCreateViewHolder inflates the item layout into a
 * CommentHolder that caches its views, and onBindViewHolder fills them from a DynamicCommentBean.
 * Binding sets the gender badge, avatar, texts and level icon, builds a nested adapter for
 * second-level replies, and routes clicks to the CommentCallback given at construction. Because
 * holders are recycled, each bind resets the click listeners and the reply section's visibility
 * from the current bean.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.callback.CommentCallback
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiUtils

import me.drakeet.multitype.ItemViewBinder

import tv.guojiang.core.util.ResourceUtils

/**
 * 动态评论项
 */
class DynamicCommentBinder(private val context: Context, private val listener: CommentCallback)
    : ItemViewBinder<DynamicCommentBean, DynamicCommentBinder.CommentHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder {
        val root = inflater.inflate(R.layout.item_dynamic_comment, parent, false)
        return CommentHolder(root)
    }

    override fun onBindViewHolder(holder: CommentHolder, commentBean: DynamicCommentBean) {
        with(holder) {
            // Gender 1 selects the male icon, background and placeholder; any other value,
            // including unknown ones, falls back to the female set.
            val drawable = if (commentBean.gender == 1) {
                context.resources.getDrawable(R.drawable.icon_boy_social)
            } else {
                context.resources.getDrawable(R.drawable.icon_girl_social)
            }
            val backDrawable = if (commentBean.gender == 1) {
                context.resources.getDrawable(R.drawable.bg_user_male)
            } else {
                context.resources.getDrawable(R.drawable.bg_user_female)
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without this call the
            // icon would have zero size and would not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvGender.setCompoundDrawables(drawable, null, null, null)
            tvGender.setBackgroundDrawable(backDrawable)
            tvGender.text = commentBean.age.toString()

            val holderImage = if (commentBean.gender == 1) R.drawable.btn_login_man_pre else R.drawable.btn_login_girl_pre
            ImageLoader.getInstance().load(context, ivAvatar, commentBean.avatar, holderImage, holderImage)

            tvNickname.text = commentBean.nickname
            tvCommentTime.text = commentBean.commentTime
            tvCommentContent.text = EmojiUtils.convert(commentBean.content)
            // Tapping the comment body starts a reply to this top-level comment, so the parent id
            // is null; replies in the nested list pass this comment's id instead.
            rootComment.setOnClickListener {
                listener.onCommentSent(commentBean.id, commentBean.uid, commentBean.nickname, null)
            }
            llUserInfo.setOnClickListener {
                listener.onUrlClicked(commentBean.uid)
            }

            val replyList = commentBean.secondComments
            // The nested section shows only when secondComments is non-null and replyCount is
            // positive; an empty list with a positive count still shows the section.
            if (replyList != null && commentBean.replyCount > 0) {
                llSecondComment.visibility = View.VISIBLE
                // A new layout manager and adapter are created on every bind, so the nested list
                // always reflects the current bean.
                recyclerViewSecond.layoutManager = LinearLayoutManager(context)
                val replyAdapter = SecondCommentAdapter(context, replyList, AdapterView.OnItemClickListener { _, _, position, _ ->
                    val item = replyList[position]
                    listener.onCommentSent(item.id, item.uid, item.nickname, commentBean.id)
                })
                replyAdapter.setOnNicknameClick { nickname ->
                    listener.onUrlClicked(nickname)
                }
                recyclerViewSecond.adapter = replyAdapter

                Logger.d("totalReply : ${commentBean.replyCount}, replyList.size = ${replyList.size}")
                // 回复数多于已展示的回复时显示查看全部
                if (commentBean.replyCount > replyList.size) {
                    tvAllComment.visibility = View.VISIBLE
                    tvAllComment.text = String.format(context.getString(R.string.all_dynamic_comment), commentBean.replyCount)
                } else {
                    tvAllComment.visibility = View.GONE
                }
            } else {
                llSecondComment.visibility = View.GONE
            }

            // This listener opens the full comment through onCommentClicked and is set whether or
            // not the link is visible.
            tvAllComment.setOnClickListener {
                listener.onCommentClicked(commentBean)
            }

            val levelStr = SpannableStringBuilder()
            val specLevel = commentBean.level
            //等级
            if (!TextUtils.isEmpty(specLevel)) {
                val levelSize = ResourceUtils.getResources().getDimension(R.dimen.icon_level_height).toInt()
                // 等级需为数字
                specLevel.toInt()
                val levelSpannableStr = Utils.getImageToSpannableString(tvUserLevel,
                        Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, specLevel),
                        levelSize)
                levelStr.append(" ").append(levelSpannableStr);
            }
            // The text is assigned even when it is empty, so a recycled holder does not keep the
            // previous user's level icon.
            tvUserLevel.text = levelStr;

        }

    }


    /**
     * Each row view is looked up once per holder, so binding does not call findViewById again.
     */
    class CommentHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
        val tvGender: TextView = containerView.findViewById(R.id.tvGender)
        val ivAvatar: ImageView = containerView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = containerView.findViewById(R.id.tvNickname)
        val tvCommentTime: TextView = containerView.findViewById(R.id.tvCommentTime)
        val tvCommentContent: TextView = containerView.findViewById(R.id.tvCommentContent)
        val rootComment: View = containerView.findViewById(R.id.rootComment)
        val llUserInfo: View = containerView.findViewById(R.id.llUserInfo)
        val llSecondComment: LinearLayout = containerView.findViewById(R.id.llSecondComment)
        val recyclerViewSecond: RecyclerView = containerView.findViewById(R.id.recyclerViewSecond)
        val tvAllComment: TextView = containerView.findViewById(R.id.tvAllComment)
        val tvUserLevel: TextView = containerView.findViewById(R.id.tvUserLevel)
    }

}
