/*
 * Common parent of the history and rule fragments; it adds no members to the androidx Fragment.
 */
package com.mitetra.android.smsforwarder.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
