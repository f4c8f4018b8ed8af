package ad.state;

/**
 * The open-measurement state of a playing ad, handed to a presenter's attachView and its render
 * and play listeners.
 */
public interface AdState {
}
