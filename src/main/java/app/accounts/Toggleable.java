package app.accounts;

/**
 * Checkable state, reset and reported to the listener passed in.
 */
public interface Toggleable {

    public void reset();

    public boolean isChecked();

    public void setOnToggleListener(OnToggleListener onToggleListener);

    public interface OnToggleListener {

        public void onToggled(boolean checked);
    }
}
