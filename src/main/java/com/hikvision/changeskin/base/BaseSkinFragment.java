package com.hikvision.changeskin.base;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's fragments; a fragment reads its resources through its activity, which applies
 * the skin (see BaseSkinActivity).
 */
public class BaseSkinFragment extends Fragment {
}
