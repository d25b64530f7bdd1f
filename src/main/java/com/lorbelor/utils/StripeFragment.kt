/*
 * Gives subclasses a fragment whose view is an empty, hidden FrameLayout and whose work runs
 * through prepare() only when it is first created. When the system recreates it from saved state,
 * it removes itself instead. onCreate records which case applies and onViewCreated acts on it,
 * relying on the Fragment lifecycle calling them in that order.
 */
package com.lorbelor.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal abstract class StripeFragment : Fragment() {

  /**
   * True when onCreate got a non-null saved-state bundle, meaning the system recreated this
   * fragment.
   */
  private var isRestored = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    isRestored = savedInstanceState != null
  }

  override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set to GONE so the fragment takes no space in the layout.
        return FrameLayout(requireActivity()).apply {
            visibility = View.GONE
        }
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (isRestored) {
      // A fragment recreated from saved state is removed instead of being prepared again.
      (context as? FragmentActivity)
        ?.supportFragmentManager
        ?.beginTransaction()
        ?.remove(this)
        ?.commitAllowingStateLoss()
    } else {
      prepare()
    }
  }

  abstract fun prepare()
}
