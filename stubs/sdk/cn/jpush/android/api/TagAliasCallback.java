package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush, which can't be had here: the result of setting an alias. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
