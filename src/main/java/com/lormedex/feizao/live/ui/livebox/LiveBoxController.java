/*
 * Shows the live-room box dialog and the open-result dialog, keeping at most one of each in its
 * fields and dismissing a showing one before it is replaced. The Context is held through a
 * WeakReference. The show methods and dismissIfBoxRemoved return early once that Context has been
 * collected, so no dialog is built for a gone screen.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.content.Context;

import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.ui.LiveBoxDialog;
import com.lormedex.feizao.live.ui.LiveBoxResultDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 直播间——宝箱
 */
public class LiveBoxController {

    /**
     * Last box dialog created; it stays here after dismissal, so updateText and showOrUpdateBox
     * still reach it.
     */
    private LiveBoxDialog boxDialog;
    private LiveBoxResultDialog resultDialog;
    private WeakReference<Context> contextRef;

    public LiveBoxController(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null once the Context has been collected; callers check this before touching
     * dialogs.
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * 显示宝箱窗口
     */
    public void showBox(final LiveBoxBean box) {
        if (getContext() == null) {
            return;
        }

        // Always builds a new dialog, closing any that is already showing.
        if (boxDialog != null && boxDialog.isShowing()) {
            boxDialog.dismiss();
        }
        boxDialog = new LiveBoxDialog(getContext(), box.type);
        boxDialog.showBox(box);
    }

    /**
     * Does nothing until a box dialog has been created, and forwards to the last dialog even if it
     * is no longer showing.
     */
    public void updateText(String text) {
        if (boxDialog != null) {
            boxDialog.updateText(text);
        }
    }

    /**
     * 更新或新建宝箱窗口
     */
    public void showOrUpdateBox(final LiveBoxBean box) {
        if (getContext() == null) {
            return;
        }

        // A dialog is reused only when it exists and has the same box type; e.g. a showing type-1
        // dialog given a type-2 box is dismissed and replaced, while a type-1 box just refreshes
        // it.
        if (boxDialog == null || box.type != boxDialog.getBoxType()) {
            if (boxDialog != null && boxDialog.isShowing()) {
                boxDialog.dismiss();
            }
            boxDialog = new LiveBoxDialog(getContext(), box.type);
        }

        boxDialog.showBox(box);
    }

    public void showOpenResult(int boxType, final LiveOpenBoxBean result) {
        if (getContext() == null) {
            return;
        }

        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = new LiveBoxResultDialog(boxType, getContext());
        // Only result code 1 counts as success; any other code shows the failure form with the
        // server message.
        if (result.result == 1) {
            resultDialog.showResult(true, result.msg);
        } else {
            resultDialog.showResult(false, result.msg);
        }
    }

    /**
     * 列表中没有当前正在显示的宝箱时，关闭宝箱dialog
     */
    public void dismissIfBoxRemoved(List<LiveBoxBean> boxList) {
        // Nothing to close when no dialog is showing or the Context is gone.
        if (boxDialog == null || !boxDialog.isShowing() || getContext() == null) {
            return;
        }

        // A null or empty list means no box remains, so the dialog closes.
        if (boxList == null || boxList.isEmpty()) {
            boxDialog.dismiss();
            return;
        }

        boolean isContains = false;
        for (int i = 0; i < boxList.size(); i++) {
            LiveBoxBean box = boxList.get(i);
            // Matches by boxId against the dialog's box; null entries and null ids never match.
            if (box != null && box.boxId != null && box.boxId.equals(boxDialog.getBoxId())) {
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            boxDialog.dismiss();
        }
    }

}
