/*
 * Copies the wizard's R.id values into static fields, so code can refer to these views through one
 * class.
 */
package app.resources;

import com.balance.by.R;

/**
 * The view ids of the first-account wizard's layouts.
 */
public final class ViewIds {
    /**
     * Each field equals the R.id constant of the same name.
     */
    public static final int nextButton = R.id.nextButton;
    public static final int closeButton = R.id.closeButton;
    public static final int phoneNumber = R.id.phoneNumber;
    public static final int providerSpinner = R.id.providerSpinner;
    public static final int providerLogo = R.id.providerLogo;
    public static final int passwordEdit = R.id.passwordEdit;
    public static final int submitButton = R.id.submitButton;
    public static final int backButton = R.id.backButton;
    public static final int helpText = R.id.helpText;
    public static final int progressBar = R.id.progressBar;
}
