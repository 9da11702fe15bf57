package com.lormedex.feizao.user.model;

/**
 * The answer to a request to delete the account: frozen means the account is kept, frozen, for a
 * time in which the deletion can still be undone.
 */
public class DeleteAccountBean {

    public boolean isFrozen;
}
