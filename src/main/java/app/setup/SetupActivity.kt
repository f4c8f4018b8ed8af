package app.setup

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.accounts.ThemedActivity

/**
 * Hosts the first-account wizard: step one, then step two; the next step after that ends the
 * wizard with RESULT_OK.
 */
class SetupActivity : ThemedActivity(), SetupCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            show(StepOneFragment())
        }
    }

    override fun onProviderSelected() {
        show(StepTwoFragment())
    }

    override fun onNextStep() {
        setResult(RESULT_OK)
        finish()
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
