package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import androidx.fragment.app.Fragment;

/**
 * A fragment factory
 */
public interface FragmentFactory {

    /**
     * Constructs a new {@link Fragment} of the given class.
     * @param clazz the class
     * @param <T> the fragment type
     * @return the created fragment
     */
    <T extends Fragment> T createFragment(Class<T> clazz);
}
