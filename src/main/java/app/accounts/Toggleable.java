package app.accounts;

/**
 * A list that can be refreshed and that reports whether it is scrolled to its top.
 */
public interface Toggleable {

    public void refresh();

    public boolean isAtTop();

    public void setOnToggleListener(OnToggleListener onToggleListener);

    public interface OnToggleListener {

        public void onToggled(boolean atTop);
    }
}
