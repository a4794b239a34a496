/*
 * Empty abstract base class for the app's support-library fragments.
 */
package com.jalrito.utilscommon;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
