package com.ixvarex.garden.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments; it adds nothing to the androidx Fragment.
 */
public class AddLogFragment extends Fragment {
}
