// Stands in for Fragmentation's SupportFragment: the base the app's fragments extend; they use only Fragment's own members.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
