package com.brimevio.smallgreedycat.view.base.tablayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown as one tab of a BaseTabLayoutFragment / BaseTabLayoutActivity.
 * The host hands the tab position over with argumentsParams before the fragment is added.
 */
public class BaseTabFragment extends Fragment {

    /**
     * Puts each param as an int into the arguments (kept if some are already set), so the
     * fragment reads it with getArguments().getInt(key).
     */
    public void argumentsParams(BundleParam... params) {
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        if (params != null) {
            for (BundleParam param : params) {
                if (param != null) {
                    bundle.putInt(param.getKey() + "", param.getValue());
                }
            }
        }
        setArguments(bundle);
    }
}
