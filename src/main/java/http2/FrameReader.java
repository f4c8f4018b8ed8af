package http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;
import okio.BufferedSource;
import okio.ByteString;

/** Reads HTTP2 connection frames and invokes the provided callback with the frame contents. */
public interface FrameReader extends Closeable {

  /** Reads the next frame and passes its contents to {@code handler}. */
  boolean nextFrame(Handler handler) throws IOException;

  interface Handler {
    void data(boolean inFinished, int streamId, BufferedSource source, int length)
        throws IOException;

    /** Incoming headers for a stream. */
    void headers(
        boolean inFinished,
        boolean outFinished,
        int streamId,
        int associatedStreamId,
        List<Header> headerBlock,
        HeaderBlock headerBlockKind);

    void rstStream(int streamId, ErrorCode errorCode);

    void settings(boolean clearPrevious, Settings settings);

    void ping(boolean ack, int payload1, int payload2);

    void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

    void windowUpdate(int streamId, long windowSizeIncrement);

    void priority(int streamId, int streamDependency, int weight, boolean exclusive);

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
        throws IOException;

    /** Called when reading a settings frame with ACK flag. */
    void ackSettings();
  }
}
