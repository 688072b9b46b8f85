/*
 * Support-library Fragment subclass that adds no members or behaviour.
 */
package com.drasara.android.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
