/*
 * Switches which fragment is visible in one container. The other fragments there stay alive but
 * hidden, and each fragment class has one instance, found by its class-name tag.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * Shows the fragment of the given class in the container, creating it once (tagged by class
     * name) and hiding the other fragments there.
     */
    public static void turnToFragment(FragmentManager fm, int containerId, Class<? extends Fragment> fragmentClass,
                                      Bundle args, boolean addToBackStack) {
        String tag = fragmentClass.getName();
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment == null) {
            try {
                // The fragment class needs a public no-argument constructor; any failure becomes
                // an IllegalStateException. args are set only when the fragment is created, so a
                // later call with different args does not change an existing fragment.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(args);
            ft.add(containerId, fragment, tag);
        }
        for (Fragment f : fm.getFragments()) {
            // Only fragments in the same container are hidden; fragments in other containers are
            // left alone.
            if (f != fragment && f.getId() == containerId) {
                ft.hide(f);
            }
        }
        ft.show(fragment);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }
}
