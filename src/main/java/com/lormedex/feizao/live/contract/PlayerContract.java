package com.lormedex.feizao.live.contract;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.ugc.TXRecordCommon;

public interface PlayerContract {

    /**
     * Unlike the other view contracts in this package, this view does not extend BaseView.
     */
    interface PlayerView {

        /**
         * add lifecycle observer for your presenter
         *
         * @return LifecycleOwner
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * init views, such as progress, switch button, set listener.
         */
        void initViews();

        /**
         * set a flag to stop player and other operation on destroy
         */
        void release();

        void showToast(@StringRes int strResId);

        void showVideo(String videoPath);

        /**
         * Progress is a fraction from 0.0 to 1.0, not a percentage; half way is 0.5f.
         */
        void showProgress(@FloatRange(from = 0.0, to = 1.0) float progress);


        /**
         * @param countDown current time in millis
         */
        void showRecordTime(@IntRange(from = 0, to = 60 * 1000) long countDown);

        void showMessage(boolean showMessage);

        void showErrorView(boolean isErrorViewShown);

        /**
         * 展示播放录音界面和完成和取消界面
         */
        void showDoneView(boolean isShow);

    }

    interface RecordListener {

        void a();

        void b();

        void c();

        void d();

        void e();

        boolean h();

        void a(TXRecordCommon.TXRecordResult result);

        void f();

        void g();
    }
}
