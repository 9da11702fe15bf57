/*
 * Reuses the nickname editor's page and save flow, changing its title, starting text, request and
 * stored field. save is replaced without the empty check, so a blank bio is sent.
 */
package com.lormedex.feizao.user.act;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.repository.UserRepository;

import io.reactivex.Observable;

/** Edits the bio, which may be empty; saved as the nickname editor saves. */
public class EditBioActivity extends EditNicknameActivity {

    @Override
    protected int getTitleRes() {
        return R.string.edit_bio;
    }

    @Override
    protected String current() {
        return UserInfoConfig.getInstance().signature;
    }

    @Override
    protected Observable<SocialEditResult> save(String text) {
        // The text goes in the third slot of updateInfo; the other slots are null.
        return UserRepository.getInstance().updateInfo(null, null, text, null);
    }

    @Override
    protected String field() {
        // The key under which the saved text is written back to UserInfoConfig.
        return "signature";
    }
}
