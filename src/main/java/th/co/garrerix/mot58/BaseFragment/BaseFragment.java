package th.co.garrerix.mot58.BaseFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A screen of the main activity, shown in R.id.mainLayout through BaseFragmentManager.
 */
public class BaseFragment extends Fragment {

    /**
     * The activity BaseFragmentManager is set up with, so a callback that arrives after this
     * screen was left still has a context.
     */
    public FragmentActivity getFragmentActivity() {
        return BaseFragmentManager.getInstance().getActivity();
    }

    /**
     * Puts this screen on top. An earlier copy of the same screen is taken off the back stack
     * first, so picking it again does not stack a second one.
     */
    public void show() {
        BaseFragmentManager.getInstance().addFragment(this);
    }

    /** Leaves this screen for the one below it. */
    public void onBackFragment() {
        BaseFragmentManager.getInstance().onBackFragment();
    }
}
