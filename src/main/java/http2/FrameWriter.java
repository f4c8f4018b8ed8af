package http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;
import okio.Buffer;

public interface FrameWriter extends Closeable {
  void connectionPreface() throws IOException;

  /** Informs peer that an additional {@code windowSizeIncrement} bytes can be sent on {@code
   * streamId}. */
  void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

  void data(boolean outFinished, int streamId, Buffer source, int byteCount)
      throws IOException;

  /**
   * Writes the local settings to the peer.
   */
  void settings(Settings okHttpSettings) throws IOException;

  /** Acknowledges the peer's settings. */
  void ackSettings(Settings peerSettings) throws IOException;

  void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
      List<Header> headerBlock) throws IOException;

  /** Inform practical frame length limit (bytes) */
  int maxDataLength();

  /**
   * Sends a ping frame to the peer with the supplied {@code payload1} and {@code payload2}.
   */
  void ping(boolean ack, int payload1, int payload2) throws IOException;

  /**
   * Tells the peer to stop creating streams.
   *
   * @param lastGoodStreamId the last stream ID processed
   */
  void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

  /** Inform the peer that we've canceled a stream. */
  void rstStream(int streamId, ErrorCode errorCode) throws IOException;

  void flush() throws IOException;
}
