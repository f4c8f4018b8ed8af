/*
 * Shows the first setup screen. Its next button asks the host activity to move on, and its close
 * button finishes the activity. Both handlers are static helpers that take the fragment, and the
 * next handler only acts when the activity implements SetupCallbacks.
 */
package app.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.resources.ViewIds
import com.balance.by.R

class StepOneFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(ViewIds.nextButton).setOnClickListener {
            onNextClicked(this, it)
        }
        view.findViewById<TextView>(ViewIds.closeButton).setOnClickListener {
            onCloseClicked(this, it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step_one, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private fun onNextClicked(fragment: StepOneFragment, view: View) {
            val activity = fragment.activity
            // Without a SetupCallbacks host the click is ignored; this screen moves on through
            // onProviderSelected, not onNextStep.
            if (activity is SetupCallbacks) {
                activity.onProviderSelected()
            }
        }

        private fun onCloseClicked(fragment: StepOneFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            // A null activity, as after detaching, makes this a no-op.
            fragment.activity?.finish()
        }
    }
}
