/*
 * Collects a phone number, password and provider, stores them as a new account, and waits for that
 * account's status to change before setup advances. On submit the inputs are disabled, an Account2
 * is inserted through AccountsDbController and an update run is started. The ContentObserver then
 * reads that account back whenever the accounts URI changes. Status 1 saves the phone and moves to
 * the next step, while a status of 100 or more re-enables the inputs and shows a dialog. The
 * request and accountObserver fields carry this state from submit to the observer callback.
 */
package app.setup

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.balance.AccountsDbController
import app.balance.RepositoryQueries
import app.catalog.ProviderFactory
import app.checks.PermissionChecker
import executors.BackgroundExecutor
import model.Account2
import model.Provider as ProviderInfo
import app.resources.ViewIds
import app.settings.Notifier
import app.settings.Permissions
import app.settings.PrefsUtils
import com.balance.by.R
import com.zalnodor.balance.core.content.BalanceContract
import com.zalnodor.balance.service.AccountUpdateScheduler

class StepTwoFragment : Fragment() {

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only listens while the
     * view exists.
     */
    private val accountObserver = AccountObserver()
    private var providerInfo: ProviderInfo? = null
    /**
     * Created on first submit and reused on later submits; also passed to Notifier when a failed
     * first account is reported.
     */
    private var request: Account2? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // notifyForDescendants is false, so only notifications for exactly this URI reach the
        // observer.
        activity?.contentResolver?.registerContentObserver(
            BalanceContract.AccountsColumns.CONTENT_URI,
            false,
            accountObserver
        )

        val phoneEdit = view.findViewById<EditText>(ViewIds.phoneNumber)
        // Prefills the country prefix when the empty field gains focus.
        phoneEdit.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            onPhoneFocusChanged(
                this,
                v,
                hasFocus
            )
        }
        // Formats the number as the user types and also refreshes the submit button, since it
        // extends InputChangeWatcher.
        phoneEdit.addTextChangedListener(PhoneMaskWatcher())

        // This also detects provider type to show it in spinners
        activity?.let {
            val spinner = view.findViewById<Spinner>(ViewIds.providerSpinner)
            val spinnerAdapter = ArrayAdapter<String>(it, R.layout.item_layout_spinner)
            spinnerAdapter.setDropDownViewResource(R.layout.item_layout_drop_down)
            // Names are added in enum order, so a spinner position equals a Provider ordinal.
            spinnerAdapter.addAll(*Provider.getProviderNames().toTypedArray())
            spinner.adapter = spinnerAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    val name = Provider.values()[position].getProviderName()

                    // Names are compared rather than enum values; anything that is not Life or A1
                    // falls back to the MTS logo.
                    val logo = when (name) {
                        Provider.LIFE.getProviderName() -> {
                            R.drawable.ic_provider_life
                        }
                        Provider.VELCOM.getProviderName() -> {
                            R.drawable.ic_provider_a1
                        }
                        else -> R.drawable.ic_provider_mts
                    }
                    requireView().findViewById<ImageView>(ViewIds.providerLogo).setImageResource(logo)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }

            // Provider detection runs off the UI thread and posts its result back through
            // runOnUiThread.
            BackgroundExecutor.executor.execute { detectProviderAsync(it, this) }
        }

        // The plain watcher keeps the submit button in step with password edits.
        view.findViewById<EditText>(ViewIds.passwordEdit).addTextChangedListener(
            InputChangeWatcher()
        )
        view.findViewById<TextView>(ViewIds.submitButton).setOnClickListener { onSubmitClicked(this, it) }
        view.findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener { onBackClicked(this, it) }
        view.findViewById<TextView>(ViewIds.helpText).setOnClickListener { onHelpClicked(this, it) }
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so the observer, which calls requireView,
        // stops once the view is gone.
        activity?.contentResolver?.unregisterContentObserver(accountObserver)

        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activity = activity
        if (activity != null) {
            // 12 is the request code that onPermissionDialogClick uses, so only that storage
            // request is handled here.
            if (requestCode == 12) {
                // An empty result array is treated as a denial, so no notification is shown.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Notifier.showNotification(request, "First account issue", activity)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_two, container, false)
    }

    /**
     * Reacts to changes on the accounts URI by reloading the account whose id submit stored, then
     * finishing or failing this step based on its status.
     */
    private inner class AccountObserver : ContentObserver(Handler()) {

        /**
         * Stays 0 until onSubmitClicked stores the inserted account's id.
         */
        private var accountId = 0

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            if (uri != null) {
                if (uri == BalanceContract.AccountsColumns.CONTENT_URI) {
                    val activity = activity
                    if (activity != null) {
                        // A null result leaves the screen unchanged.
                        val account = AccountsDbController.getAccount(activity, accountId)
                        if (account != null) {
                            // Other statuses below 100, such as the 21 set on submit, do nothing,
                            // so the inputs stay disabled and the progress bar stays visible.
                            if (account.status == 1) {
                                // The saved phone is the formatted field text with its spaces,
                                // unlike the login, which has them stripped.
                                PrefsUtils.saveFirstAccount(
                                    activity,
                                    requireView().findViewById<EditText>(ViewIds.phoneNumber).text.toString()
                                )
                                restoreInputs(this@StepTwoFragment)
                                advanceToNextStep(this@StepTwoFragment)
                            } else if (account.status >= 100) {
                                // Re-enables the inputs before the dialog appears, so the user can
                                // correct the phone or password.
                                restoreInputs(this@StepTwoFragment)
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.first_start_check_login_password_title)
                                    .setMessage(R.string.first_start_check_login_password_message)
                                    .setPositiveButton(android.R.string.ok, this::onDialogDismissClick)
                                    .setNegativeButton(R.string.first_start_send_to_developer) { dialog: DialogInterface?, which: Int ->
                                        onPermissionDialogClick(
                                            activity,
                                            this@StepTwoFragment,
                                            dialog,
                                            which
                                        )
                                    }
                                    .show()
                            }
                        }
                    }
                }
            }
        }

        private fun onDialogDismissClick(dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
            dialog.dismiss()
        }

        /**
         * Sends the failure notification at once if storage permission is held. Otherwise it
         * requests WRITE_EXTERNAL_STORAGE with code 12, and onRequestPermissionsResult shows the
         * same notification when that is granted.
         */
        private fun onPermissionDialogClick(
            activity: FragmentActivity,
            fragment: StepTwoFragment,
            @Suppress("UNUSED_PARAMETER") dialog: DialogInterface?,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            if (Permissions.hasStoragePermission(activity)) {
                Notifier.showNotification(getRequest(fragment), "First account issue", activity)
            } else {

                // Request the needed permission
                fragment.requestPermissions(
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    12
                )
            }
        }

        /**
         * Called by onSubmitClicked after the insert and before the update run starts.
         */
        fun setAccountId(accountId: Int) {
            this.accountId = accountId
        }

    }

    /**
     * Base watcher that reacts only after text changes, refreshing the submit button;
     * PhoneMaskWatcher extends it.
     */
    private open inner class InputChangeWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            onPhoneInputChanged(this@StepTwoFragment)
        }

    }

    private inner class PhoneMaskWatcher : InputChangeWatcher() {
        /**
         * Set while this watcher edits the text itself, so its own append, insert and replace
         * calls return early instead of formatting again.
         */
        private var isFormatting = false
        /**
         * Recorded in beforeTextChanged; deletions skip formatting so separators can be removed.
         */
        private var isDeleting = false

        /**
         * Each # is a digit slot, and every other character is inserted by afterTextChanged; the
         * mask is 17 characters long.
         */
        private val mask: String = "+### ## ### ## ##"

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // A change counts as a deletion when it removes more than it adds, e.g. a backspace
            // with count 1 and after 0.
            isDeleting = count > after
        }

        override fun afterTextChanged(s: Editable?) {
            if (isFormatting || isDeleting) {
                // A deletion still refreshes the submit button.
                if (isDeleting) super.afterTextChanged(s)
                return
            }
            isFormatting = true
            if (s != null) {
                val length = s.length
                // The current length is the index of the next mask character; e.g. after "+375"
                // (length 4), mask[4] is a space, so the text becomes "+375 ".
                if (length < mask.length) {
                    // For an empty field mask[0] is '+', so a plus sign is appended; this branch
                    // also keeps mask[length - 1] from being read at index -1.
                    if (mask[length] != '#') {
                        s.append(mask[length])
                    } else if (mask[length - 1] != '#') {
                        // Covers a digit typed where a separator belonged: for "+3751" (length 5),
                        // mask[5] is '#' and mask[4] is a space, so a space goes before the last
                        // digit, giving "+375 1".
                        s.insert(length - 1, mask, length - 1, length)
                    }
                } else {
                    // Text of 17 characters or more is cut back to the mask length.
                    s.replace(mask.length, length, "")
                }
            }
            isFormatting = false
            super.afterTextChanged(s)
        }
    }

    private fun setInputsEnabled(visibility: Int, enabled: Boolean) {
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = visibility
        requireView().findViewById<EditText>(ViewIds.passwordEdit).isEnabled = enabled
        requireView().findViewById<EditText>(ViewIds.phoneNumber).isEnabled = enabled
        requireView().findViewById<Spinner>(ViewIds.providerSpinner).isEnabled = enabled
        // When enabling, the submit button follows its normal rule instead of being turned on
        // unconditionally.
        if (enabled) {
            updateSubmitButton()
        } else {
            requireView().findViewById<TextView>(ViewIds.submitButton).isEnabled = false
        }
    }

    private fun disableInputs() {
        setInputsEnabled(View.VISIBLE, false)
    }

    private fun enableInputs() {
        setInputsEnabled(View.GONE, true)
    }

    private fun updateSubmitButton() {
        val submitButton = requireView().findViewById<TextView>(ViewIds.submitButton)
        val phone = requireView().findViewById<EditText>(ViewIds.phoneNumber).text
        val password = requireView().findViewById<EditText>(ViewIds.passwordEdit).text
        // Only emptiness is checked, so the phone field counts as filled once the prefix is there.
        submitButton.isEnabled = phone.isNotEmpty() && password.isNotEmpty()
    }

    private fun notifyActivityNext() {
        val activity = activity
        if (activity is SetupCallbacks) {
            activity.onNextStep()
        }
    }

    companion object {
        /**
         * Checks the PermissionChecker conditions in the order A1, MTS, Life. The first match
         * picks the position, and no match selects 0, which is VELCOM's ordinal.
         */
        private fun detectProviderAsync(activity: FragmentActivity, fragment: StepTwoFragment) {

            val position = if (PermissionChecker(activity, 257, 1).matches()) {
                Provider.VELCOM.ordinal
            } else if (PermissionChecker(activity, 257, 2).matches()) {
                Provider.MTS.ordinal
            } else if (PermissionChecker(activity, 257, 4).matches()) {
                Provider.LIFE.ordinal
            } else {
                0
            }
            // Spinner changes must happen on the UI thread, so the selection is posted there.
            activity.runOnUiThread { selectProvider(fragment, position) }
        }

        private fun selectProvider(fragment: StepTwoFragment, position: Int) {
            fragment.requireView().findViewById<Spinner>(ViewIds.providerSpinner).setSelection(position)
        }

        private fun onPhoneFocusChanged(fragment: StepTwoFragment, view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                val text = fragment.requireView().findViewById<EditText>(ViewIds.phoneNumber).text
                // Only an empty field gets the prefix, so existing input is kept; the mask watcher
                // then appends the following space.
                if (text.isEmpty()) {
                    fragment.requireView().findViewById<EditText>(ViewIds.phoneNumber).setText("+375")
                }
            }
        }

        private fun onSubmitClicked(fragment: StepTwoFragment, @Suppress("UNUSED_PARAMETER") view: View) {

            // Create the request here
            val spinner = fragment.requireView().findViewById<Spinner>(ViewIds.providerSpinner)
            // The selected position is used as an ordinal to fetch the provider id.
            val providerId = Provider.values()[spinner.selectedItemPosition].getProviderId()
            // If no provider is found for that id, providerInfo is set to null and nothing else
            // happens.
            val provider = RepositoryQueries.findById(fragment.activity, providerId)
            fragment.providerInfo = provider
            provider?.let {
                // A later submit reuses the same Account2 and overwrites its fields.
                var request = getRequest(fragment)
                if (request == null) {
                    request = Account2()
                    fragment.request = request
                }
                request?.let {
                    val phoneNumber = fragment.requireView().findViewById<EditText>(ViewIds.phoneNumber)
                    val password = fragment.requireView().findViewById<EditText>(ViewIds.passwordEdit)
                    // Spaces from the mask are removed, e.g. "+375 29 123 45 67" becomes
                    // "+375291234567".
                    it.login = phoneNumber.text.toString().replace(" ", "")
                    it.password = password.text.toString()
                    it.providerType = provider.id
                    it.status = 21
                    it.name = ProviderFactory.getProviderName(fragment.activity, it.providerType)
                    it.refreshInterval1 = 10800
                    it.updateTime = -1
                    it.updateNetworkStatus = 2
                    // The inputs stay disabled until AccountObserver sees status 1 or a status of
                    // at least 100.
                    fragment.disableInputs()

                    val id = AccountsDbController.insertAccount(fragment.activity, fragment.request)
                    it.id = id
                    // Set before runUpdate, so a change notification caused by the update reloads
                    // the right row.
                    fragment.accountObserver.setAccountId(it.id)
                    AccountUpdateScheduler.runUpdate(fragment.activity)
                }
            }
        }

        private fun getRequest(fragment: StepTwoFragment): Account2? {
            return fragment.request
        }

        private fun restoreInputs(fragment: StepTwoFragment) {
            fragment.enableInputs()
        }

        private fun advanceToNextStep(fragment: StepTwoFragment) {
            fragment.notifyActivityNext()
        }

        private fun onBackClicked(fragment: StepTwoFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            fragment.activity?.onBackPressed()
        }

        private fun onHelpClicked(fragment: StepTwoFragment, @Suppress("UNUSED_PARAMETER") view: View) {

            val spinner = fragment.requireView().findViewById<Spinner>(ViewIds.providerSpinner)
            val provider = Provider.values()[spinner.selectedItemPosition]
            fragment.activity?.let {
                val builder = AlertDialog.Builder(it).setTitle(provider.getProviderName())
                // Chosen by name; any provider other than MTS or A1 gets the Life help text.
                val message: String = when (provider.getProviderName()) {
                    Provider.MTS.getProviderName() -> {
                        fragment.getString(R.string.first_start_mts_help)
                    }

                    Provider.VELCOM.getProviderName() -> {
                        fragment.getString(R.string.first_start_a1_help)
                    }

                    else -> {
                        fragment.getString(R.string.first_start_life_help)
                    }
                }
                builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, this::onDialogDismissed)
                    .show()
            }
        }

        private fun onDialogDismissed(
            dialog: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            dialog.dismiss()
        }

        /**
         * Shared by both text watchers, so phone and password edits both recompute the submit
         * button.
         */
        private fun onPhoneInputChanged(fragment: StepTwoFragment) {
            fragment.updateSubmitButton()
        }
    }

}
