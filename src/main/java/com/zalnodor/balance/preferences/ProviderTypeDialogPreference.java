/*
 * Dialog preference that picks a provider through three cascading spinners (top-level providers,
 * their accounts, and those accounts' sub-accounts) and stores the chosen sub-account id. Each
 * spinner's adapter holds names, while a parallel code list holds ids at the same indices; entries
 * lacking a name or an id are skipped in both. Picking a provider refills the account and
 * sub-account spinners, and picking an account refills only the sub-accounts. On confirm, the
 * selected sub-account id becomes the value and is persisted. It is also remembered in AppSettings
 * together with the provider id, and the summary becomes that item's name. An empty value is
 * replaced by "10000".
 */
package com.zalnodor.balance.preferences;

import model.Provider;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.settings.AppSettings;

import app.balance.RepositoryQueries;

import com.balance.by.R;

import java.util.ArrayList;
import java.util.List;

import static text.Validation.isFilled;

public class ProviderTypeDialogPreference extends DialogPreference {

    private Spinner providerSpinner;
    private Spinner accountSpinner;
    private Spinner subAccountSpinner;
    private String defaultValue = "";
    private String currentValue = "";
    /**
     * Ids aligned by index with the provider adapter, which exists only as a local in
     * onCreateDialogView.
     */
    private final List<String> providerCodes = new ArrayList<>();
    private final List<String> accountCodes = new ArrayList<>();
    private final List<String> subAccountCodes = new ArrayList<>();
    private ArrayAdapter<CharSequence> accountAdapter;
    private ArrayAdapter<CharSequence> subAccountAdapter;
    /**
     * Last positions the code applied itself; the selection listeners compare against them, so a
     * selection the code set does not refill the lower spinners again.
     */
    private int selectedAccountIndex;
    private int selectedProviderIndex;

    public ProviderTypeDialogPreference(Context context) {
        this(context, null);
    }

    public ProviderTypeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDefaultValue(attrs);
    }

    public ProviderTypeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readDefaultValue(attrs);
    }

    public ProviderTypeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readDefaultValue(attrs);
    }

    /**
     * Looks up the current value; an id that no provider has gives an empty summary.
     */
    private String buildSummary(Context context) {
        Provider provider = RepositoryQueries.findById(context, getCurrentValue());
        return provider != null ? provider.getName() : "";
    }

    /**
     * Empties the spinner and accountCodes when the parent has no children. The entry whose code
     * equals selectedId is selected; otherwise defaultIndex is used.
     */
    private void populateAccountSpinner(String parentId, String selectedId, int defaultIndex) {
        List<Provider> accounts = RepositoryQueries.listByParentId(getContext(), parentId);
        accountAdapter.clear();
        accountCodes.clear();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        selectedAccountIndex = defaultIndex;
        for (int i = 0; i < accounts.size(); i++) {
            Provider a = accounts.get(i);
            if (!isFilled(a.getName()) || !isFilled(a.getId())) {
                continue;
            }
            accountAdapter.add(a.getName());
            accountCodes.add(a.getId());
            // The index comes from accountCodes, not the loop counter, because skipped entries
            // shift positions: if the second of three accounts has no name, the third lands at
            // index 1.
            if (a.getId().equals(selectedId)) {
                selectedAccountIndex = accountCodes.size() - 1;
            }
        }
        // selectedAccountIndex already equals this position, so when the account listener fires
        // for it, it does not refill the sub-accounts again.
        accountSpinner.setSelection(selectedAccountIndex);
    }

    /**
     * Works like populateAccountSpinner but keeps no index field; defaultIndex is overwritten by
     * the position whose id matches selectedValue.
     */
    private void populateSubAccountSpinner(String parentId, String selectedValue, int defaultIndex) {
        List<Provider> providers = RepositoryQueries.listByParentId(getContext(), parentId);
        subAccountAdapter.clear();
        subAccountCodes.clear();
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (int i = 0; i < providers.size(); i++) {
            Provider p = providers.get(i);
            if (!isFilled(p.getName()) || !isFilled(p.getId())) {
                continue;
            }
            subAccountAdapter.add(p.getName());
            subAccountCodes.add(p.getId());
            if (p.getId().equals(selectedValue)) {
                defaultIndex = subAccountCodes.size() - 1;
            }
        }
        subAccountSpinner.setSelection(defaultIndex);
    }

    public String getCurrentValue() {
        // Never returns empty: an unset value becomes "10000", which buildSummary then looks up.
        if (TextUtils.isEmpty(currentValue)) {
            currentValue = "10000";
        }
        return currentValue;
    }

    private void readDefaultValue(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw android:defaultValue attribute as the fallback for onCreateDialogView;
            // it is null when the attribute is absent.
            defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
        }
    }

    @Override
    protected View onCreateDialogView() {
        String value = getPersistedString(defaultValue);
        View v = View.inflate(getContext(), R.layout.provider_type_pref_layout, null);
        providerSpinner = v.findViewById(R.id.accountTypeSpinner01);
        ArrayAdapter<CharSequence> providerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (selectedProviderIndex != position) {
                    // A position outside providerCodes falls back to the first provider.
                    selectedProviderIndex = position >= 0 && position < providerCodes.size() ? position : 0;
                    populateAccountSpinner(providerCodes.get(selectedProviderIndex), "", 0);
                    // A provider without accounts empties the sub-account spinner too.
                    populateSubAccountSpinner(accountCodes.isEmpty() ? "" : accountCodes.get(0), "", 0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        accountSpinner = v.findViewById(R.id.accountTypeSpinner02);
        accountAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (selectedAccountIndex != position) {
                    selectedAccountIndex = position;
                    // The position comes from the spinner, so it indexes accountCodes directly.
                    populateSubAccountSpinner(accountCodes.get(position), "", 0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        subAccountSpinner = v.findViewById(R.id.accountTypeSpinner03);
        subAccountAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        subAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subAccountSpinner.setAdapter(subAccountAdapter);
        String providerType = "", countryType = "";
        // Covers both a null and an empty result; after this step, value is never empty.
        if (TextUtils.isEmpty(value)) {
            // With nothing persisted, the last confirmed choice stored in AppSettings is used, and
            // then "10000".
            value = AppSettings.peekInstance().getLastProviderType();
            if ("".equals(value))
                value = "10000";
        }
        // For "10000" the provider comes from the saved country, and the account id is that
        // country plus "_tel". Otherwise the chain is walked upward from sub-account to account to
        // provider. A failed lookup leaves the ids empty, so the first entries end up selected.
        if (value.equals("10000")) {
            countryType = AppSettings.peekInstance().getLastProviderCountry();
            providerType = countryType + "_tel";
        } else {
            Provider subAccount = RepositoryQueries.findById(getContext(), value);
            if (subAccount != null) {
                providerType = subAccount.getParentId();
                Provider account = RepositoryQueries.findById(getContext(), providerType);
                if (account != null) {
                    countryType = account.getParentId();
                }
            }
        }
        int i = 0;
        List<Provider> providers = RepositoryQueries.listAll(getContext());
        for (Provider cType : providers) {
            if (!isFilled(cType.getName()) || !isFilled(cType.getId())) {
                continue;
            }

            providerAdapter.add(cType.getName());
            providerCodes.add(cType.getId());
            // i counts only kept entries, so it equals the spinner position of this provider.
            if (cType.getId().equals(countryType)) {
                selectedProviderIndex = i;
            }
            // Checked on every kept entry after the country match, so "repo_unknown" always ends
            // with the second provider selected.
            if (providerType.equals("repo_unknown")) {
                selectedProviderIndex = 1;
            }
            i++;
        }
        providerSpinner.setSelection(selectedProviderIndex);
        if (!providerCodes.isEmpty()) {
            // providerType is matched among the accounts; without a match the first account is
            // selected.
            populateAccountSpinner(providerCodes.get(providerSpinner.getSelectedItemPosition()), providerType, 0);
        }
        if (!accountCodes.isEmpty()) {
            // value, a sub-account id, is matched to select the sub-account; otherwise the first
            // one is selected.
            populateSubAccountSpinner(accountCodes.get(accountSpinner.getSelectedItemPosition()), value, 0);
        }
        return v;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // An empty sub-account spinner reports -1, and then nothing is saved.
            if (subAccountSpinner.getSelectedItemPosition() >= 0) {
                String selectedAccCode = subAccountCodes.get(subAccountSpinner.getSelectedItemPosition());
                AppSettings.peekInstance().setLastProviderType(getContext(), selectedAccCode);
                // The provider id is saved next to the sub-account id, so the next dialog can
                // reopen on the same provider.
                String selectedCountryCode = providerCodes.get(providerSpinner.getSelectedItemPosition());
                AppSettings.peekInstance().setLastProviderCountry(getContext(), selectedCountryCode);
                currentValue = selectedAccCode;
                if (shouldPersist()) {
                    persistString(currentValue);
                }
                // The summary is rebuilt from the new value, and notifyChanged refreshes the row.
                setSummary(buildSummary(getContext()));
                notifyChanged();
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The restore path reads the persisted string with the current value as its fallback;
        // otherwise the XML default is used, which this cast requires to be a String.
        currentValue = restorePersistedValue ? getPersistedString(currentValue) : (String) defaultValue;
        setSummary(buildSummary(getContext()));
    }
}
