package app.accounts;

/**
 * A list that can be refreshed and that reports whether it is scrolled to its top.
 */
public interface Refreshable {

    public void refresh();

    public boolean isAtTop();

    public void setOnScrolledListener(OnScrolledListener onScrolledListener);

    public interface OnScrolledListener {

        public void onScrolled(boolean atTop);
    }
}
