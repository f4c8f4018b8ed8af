package ad.ui;

/**
 * Events of an ad's view.
 */
public interface ViewEvents {

    /** Receives the view's events; every AdPresenter is one. */
    interface Listener {
    }
}
