package ad.ui;

/**
 * Told what the user chose in the options that AdView.showOptions opens.
 */
public interface ActionCallback {
}
