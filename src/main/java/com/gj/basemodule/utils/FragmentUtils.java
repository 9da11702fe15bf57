/*
 * Each method builds one fragment transaction on the given manager, applies a single add, replace
 * or remove, and commits it at once.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Adds, replaces and removes a screen part in a container. */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the commit go ahead after the host's state is saved, where
        // a plain commit would throw; the change can then be lost on restore.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // replace removes the fragments already added to that container before adding this one.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
