package com.quanenix.common.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FilterInputStream that limits the number of bytes which can be read after
 * {@link #mark(int)} to the given read limit.
 */
public class LimitedInputStream extends FilterInputStream {
  /** Number of bytes remaining to be read; Integer.MIN_VALUE when no limit is set. */
  private int remaining = Integer.MIN_VALUE;

  /**
   * Creates a LimitedInputStream wrapping the specified stream.
   *
   * @param in InputStream to wrap.
   */
  public LimitedInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns -1 if the limit has been reached, otherwise {@code requested}
   * clamped to the remaining bytes when a limit is set.
   */
  private long clampToRemaining(long requested) {
    // A used-up limit means end of stream: both read methods return -1, and skip() turns it into
    // 0.
    if (remaining == 0) return -1;
    if (remaining != Integer.MIN_VALUE && requested > remaining) return remaining;
    return requested;
  }

  /** Reduces the number of bytes remaining by {@code bytesRead}, if tracking is enabled. */
  private void consumeRemaining(long bytesRead) {
    // -1 is end of stream, not a count; subtracting it would raise remaining.
    if (remaining != Integer.MIN_VALUE && bytesRead != -1) {
      remaining -= bytesRead;
    }
  }

  @Override public int available() throws IOException {
    if (remaining == Integer.MIN_VALUE) {
      // Not tracking remaining bytes.
      return super.available();
    }
    return Math.min(remaining, super.available());
  }

  @Override public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    remaining = readLimit; // Overrides any previous read limit.
  }

  @Override public int read() throws IOException {
    if (clampToRemaining(1) == -1) return -1;
    int result = super.read();
    consumeRemaining(1);
    return result;
  }

  @Override public int read(byte b[], int off, int len) throws IOException {
    // The cast cannot truncate because the clamped value is at most len, or -1.
    int clampedLength = (int) clampToRemaining(len);
    if (clampedLength == -1) return -1;
    int result = super.read(b, off, clampedLength);
    consumeRemaining(result);
    return result;
  }

  @Override public synchronized void reset() throws IOException {
    super.reset();
    remaining = Integer.MIN_VALUE;
  }

  @Override public long skip(long byteCount) throws IOException {
    long clampedSkipByteCount = clampToRemaining(byteCount);
    if (clampedSkipByteCount == -1) return 0;
    long skipped = super.skip(clampedSkipByteCount);
    consumeRemaining(skipped);
    return skipped;
  }
}
