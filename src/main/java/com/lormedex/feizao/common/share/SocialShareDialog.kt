/*
 * A share sheet built as a DialogFragment. Its ShareEntity travels in the arguments and so
 * survives the fragment being recreated, but the listeners live only in fields and are not
 * restored. Each platform button closes the sheet and hands the entity to SocialSharePlatform,
 * whose result comes back as a toast. Activity results are passed on to the share SDK. release
 * drops every listener, so the sheet no longer holds anything of its caller.
 */
package com.lormedex.feizao.common.share

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lormedex.feizao.R
import com.lormedex.feizao.live.model.LiveMiniAppBean
import com.umeng.socialize.UMShareAPI
import tv.guojiang.core.util.ResourceUtils

/**
 * The share sheet: one button per platform. A tap closes the sheet and shares there; the result
 * comes back as a toast, and a success to [OnShareSuccessListener].
 */
class SocialShareDialog : DialogFragment() {

    fun interface OnShareSuccessListener {
        fun onShareSuccess()
    }

    private var onShareSuccessListener: OnShareSuccessListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /** The room's screen-recording entry (shown by the room's record feature). */
    private var onRecordClickListener: View.OnClickListener? = null

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    fun setOnRecordClickListener(listener: View.OnClickListener?) {
        onRecordClickListener = listener
    }

    /** Added to its screen and not on its way out. */
    fun isActive(): Boolean = isAdded && !isRemoving

    fun isShowingDialog(): Boolean = dialog?.isShowing == true

    fun release() {
        onShareSuccessListener = null
        onDismissListener = null
        onRecordClickListener = null
    }

    /**
     * Passes the result to UMShareAPI, so the share SDK can finish a share that returned through
     * an activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(requireActivity()).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    fun setOnShareSuccessListener(listener: OnShareSuccessListener?) {
        onShareSuccessListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_social_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_share_wechat)!!.setOnClickListener { share(SocialSharePlatform.WECHAT) }
        view.findViewById<View>(R.id.tv_share_wechat_circle)!!.setOnClickListener { share(SocialSharePlatform.WECHAT_CIRCLE) }
        view.findViewById<View>(R.id.tv_share_cancel)!!.setOnClickListener { dismissAllowingStateLoss() }
        val record = view.findViewById<View>(R.id.tv_share_record)!!
        // The listener is read only once, here. A record listener set after the view exists does
        // not make the button appear.
        record.visibility = if (onRecordClickListener == null) View.GONE else View.VISIBLE
        // The sheet is dismissed after the record listener runs, so the listener sees the sheet
        // still open.
        record.setOnClickListener {
            onRecordClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
    }

    private fun share(platform: SocialSharePlatform) {
        // The arguments and activity are read before dismissing, while they can still be reached.
        // The listener is copied into a local, so a success still reaches it if release later
        // clears the field.
        val shareData = requireArguments().getSerializable(ARG_SHARE) as ShareEntity
        val activity = requireActivity()
        val listener = onShareSuccessListener
        // The sheet closes even when the platform's app is missing; in that case the toast comes
        // from SocialSharePlatform.
        dismissAllowingStateLoss()
        platform.share(activity, shareData, object : ShareCallback {
            override fun onSuccess() {
                ResourceUtils.showToast(R.string.share_success)
                listener?.onShareSuccess()
            }

            override fun onError() {
                ResourceUtils.showToast(R.string.share_fail)
            }

            override fun onCancel() {
                ResourceUtils.showToast(R.string.share_cancel)
            }
        })
    }

    companion object {
        private const val ARG_SHARE = "share"

        /** The room's share sheet; the QR card and download button are not offered here. */
        @JvmStatic
        fun newInstance(shareEntity: ShareEntity, miniApp: LiveMiniAppBean?, needQrCode: Boolean,
                        needDownloadBtn: Boolean): SocialShareDialog = newInstance(shareEntity)

        /**
         * Stores the entity in the arguments bundle, where share reads it back with
         * requireArguments. A sheet built with the bare constructor has no arguments and would
         * throw on its first platform tap.
         */
        @JvmStatic
        fun newInstance(shareEntity: ShareEntity): SocialShareDialog {
            val dialog = SocialShareDialog()
            dialog.arguments = Bundle().apply { putSerializable(ARG_SHARE, shareEntity) }
            return dialog
        }
    }
}
