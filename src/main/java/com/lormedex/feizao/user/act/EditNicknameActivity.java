/*
 * A single-field editor page. initWidgets fills the title and input from the hook methods, and the
 * save button calls onSave. onSave asks save for a request; null means the text was refused,
 * otherwise the request runs. On success the locally held user info is updated under field(), and
 * the page closes with code 100. Subclasses change the title, current value, request and field to
 * edit other texts.
 */
package com.lormedex.feizao.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Collections;

import io.reactivex.Observable;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Edits the nickname: an empty one is refused. Once saved, the page closes with result code 100
 * and the profile's completion ({@code extra_full}).
 */
public class EditNicknameActivity extends BaseFragmentActivity {

    /**
     * Protected so subclasses can reach the field's text.
     */
    protected EditText input;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_text;
    }

    /**
     * The hooks getTitleRes, current, save and field are what a subclass overrides to edit a
     * different field.
     */
    protected int getTitleRes() {
        return R.string.edit_nickname;
    }

    protected String current() {
        return UserInfoConfig.getInstance().nickname;
    }

    /** Refuses what cannot be saved, with a toast; else saves it. */
    protected Observable<SocialEditResult> save(String text) {
        // Whitespace only counts as empty, but a text that passes is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            ResourceUtils.showToast(R.string.edit_nickname_empty);
            // Returning null tells onSave that no request should be made.
            return null;
        }
        // The nickname is the first argument; the other fields are null.
        return UserRepository.getInstance().updateInfo(text, null, null, null);
    }

    protected String field() {
        return "nickname";
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleRes());
        // Back closes without setting a result.
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        input = findViewById(R.id.et_content);
        input.setText(current());
        findViewById(R.id.tv_save).setOnClickListener(v -> onSave());
    }

    private void onSave() {
        String text = input.getText().toString();
        Observable<SocialEditResult> request = save(text);
        // A refused text leaves the page open.
        if (request == null) {
            return;
        }
        // The request is dropped when the page is destroyed, so a late reply does not touch a
        // finished page.
        request.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult result) {
                        // Writes the saved text to local user info under field(), so "nickname" or
                        // "signature" is updated.
                        UserInfoConfig.getInstance().updateFromMap(Collections.singletonMap(field(), text));
                        // Code 100 with the profile completion from the reply, as a string in
                        // extra_full.
                        setResult(100, new Intent().putExtra("extra_full", String.valueOf(result.full)));
                        finish();
                    }
                });
    }
}
