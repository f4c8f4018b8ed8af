package http2;

/**
 * The kind of frame a header block came in, as FrameReader.Handler.headers receives it. Nothing
 * reads frames yet, so no kind is named.
 */
public enum HeaderBlock {
}
