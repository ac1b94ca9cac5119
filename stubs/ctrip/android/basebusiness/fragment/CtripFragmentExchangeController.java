/*
 * Stand-in for the host platform's page switching. A page is added on top of the others, into a
 * container (by default the activity's content) under a tag, and as a back stack entry of that name,
 * so the back key closes the topmost page. The page it covers (the topmost page shown in that
 * container) is hidden in the same entry, so closing the new page shows it again. initFragment adds
 * a panel that closes itself, without a back stack entry. Removing a page pops its back stack entry
 * (with the pages above it), or simply removes it when it has none (dialogs, panels).
 */
package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.CtripServiceFragment;

public class CtripFragmentExchangeController {

    public static void addFragment(FragmentManager fragmentManager, CtripBaseFragment fragment, String tag) {
        addFragment(fragmentManager, fragment, android.R.id.content, tag);
    }

    public static void addFragment(FragmentManager fragmentManager, CtripBaseFragment fragment, int containerId, String tag) {
        addPage(fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN),
                fragmentManager, fragment, containerId, tag);
    }

    public static void addWithoutAnimFragment(FragmentManager fragmentManager, CtripBaseFragment fragment, String tag) {
        addWithoutAnimFragment(fragmentManager, fragment, android.R.id.content, tag);
    }

    public static void addWithoutAnimFragment(FragmentManager fragmentManager, CtripBaseFragment fragment, int containerId, String tag) {
        addPage(fragmentManager.beginTransaction(), fragmentManager, fragment, containerId, tag);
    }

    private static void addPage(FragmentTransaction transaction, FragmentManager fragmentManager, CtripBaseFragment fragment,
                                int containerId, String tag) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment page = fragments.get(i);
            if (page != null && page.getId() == containerId && page.isAdded() && !page.isHidden()) {
                transaction.hide(page);
                break;
            }
        }
        transaction.add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void initFragment(FragmentManager fragmentManager, CtripServiceFragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragmentManager, fragment);
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        String tag = fragment.getTag();
        if (tag != null) {
            for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
