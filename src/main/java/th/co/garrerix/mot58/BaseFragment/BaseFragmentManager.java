/*
 * Keeps one shared helper that swaps screens (fragments) into R.id.mainLayout of a single activity
 * and tracks them on the support back stack. setUpActivity must run before any other method,
 * because it sets the FragmentManager that every other method reads. Each screen is tagged and
 * back-stack-named by its class's simple name. So replaceFragment and addFragment first pop any
 * earlier entry with that name, then replace the container and push a new entry. removeFragment,
 * onBackFragment and removeAllFragment pop entries, and the query methods read the container or
 * the stack.
 */
package th.co.garrerix.mot58.BaseFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import th.co.garrerix.mot58.R;

public class BaseFragmentManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    static BaseFragmentManager instance;
    FragmentManager _manager;
    FragmentActivity context;

    public FragmentActivity getActivity() {
        return context;
    }

    public static BaseFragmentManager getInstance() {
        if (instance == null) {
            instance = new BaseFragmentManager();
        }
        return instance;
    }

    /**
     * Calling this again with another activity retargets all later transactions and queries to
     * that activity's manager.
     */
    public void setUpActivity(FragmentActivity c) {
        context = c;
        _manager = c.getSupportFragmentManager();
    }

    public void replaceFragment(BaseFragment f) {


        Fragment currentFrag = null;
        if (_manager.getFragments() != null) {
            currentFrag = currentFragment();

        }
        FragmentTransaction transaction = _manager.beginTransaction();

        // The lookup is by simple class name, so two instances of one class share a tag, and the
        // older one's entry is popped before the new one goes in.
        Fragment existingFragment = _manager.findFragmentByTag(f.getClass().getSimpleName());
        if (existingFragment != null) {
            removeFragment((BaseFragment) existingFragment);
        }

        transaction.replace(R.id.mainLayout, f, f.getClass().getSimpleName());
        transaction.addToBackStack(f.getClass().getSimpleName());

        // If the new screen has the same class name as the one shown (ignoring case), the shown
        // fragment is also removed in the same transaction.
        if (currentFrag != null) {
            if (f.getClass().getSimpleName().equalsIgnoreCase(currentFrag.getClass().getSimpleName())) {
                transaction.remove(currentFrag);
            }
        }

        transaction.commit();
    }


    private void addFragment(BaseFragment f, boolean b) {
        FragmentTransaction transaction = _manager.beginTransaction();
        // if already exist this fragment remove it.
        Fragment existingFragment = _manager.findFragmentByTag(f.getClass().getSimpleName());
        if (existingFragment != null) {
            removeFragment((BaseFragment) existingFragment);
        }


        transaction.replace(R.id.mainLayout, f, f.getClass().getSimpleName());
        transaction.addToBackStack(f.getClass().getSimpleName());
        transaction.commit();
    }

    public void addFragment(BaseFragment f) {
        addFragment(f, false);
    }

    public void removeAllFragment() {
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
            _manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        catch (Exception ignored) {

        }

    }

    /**
     * The screen shown in R.id.mainLayout, or null when none is. Replaced screens leave the
     * fragment list, so its size is not the back-stack depth.
     */
    public Fragment currentFragment() {
        return _manager.findFragmentById(R.id.mainLayout);
    }

    public boolean isCurrentFragment(BaseFragment f) {
        if (_manager.getFragments().size() > 0) {
            return (currentFragment().equals(f));

        } else {
            return false;
        }
    }

    public boolean isCurrentFragment(String fragmentName) {
        if (_manager.getFragments().size() > 0) {
            return (currentFragment().getClass().getSimpleName().equals(fragmentName));
        } else {
            return false;
        }
    }

    public void removeFragment(BaseFragment f) {
        if (_manager.getFragments().size() > 0) {
            // Pops the newest entry named after f's class, together with every entry above it.
            _manager.popBackStack(f.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The current screen, or null when nothing is stacked.
     */
    public Fragment PeekFragment() {

        if ((_manager.getFragments().size() > 0) && (_manager.getBackStackEntryCount() - 1 >= 0)) {
            return currentFragment();
        }
        return null;

    }

    public boolean onBackFragment() {
        // Returns true when an entry was popped, so a caller can skip its own back handling; false
        // means the stack was already empty.
        if (_manager.getBackStackEntryCount() != 0) {
            _manager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        return (_manager.getFragments().size() == 0);
    }

    /**
     * Counts back-stack entries, not attached fragments, so it can disagree with isEmpty.
     */
    public int getCount() {
        return _manager.getBackStackEntryCount();
    }
}
