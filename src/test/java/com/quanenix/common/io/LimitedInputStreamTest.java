/*
 * Checks that after mark(n) LimitedInputStream caps read, skip and available at n bytes, returning
 * end-of-stream once they are used, and that reset lifts the cap; without a mark every call passes
 * straight through.
 */
package com.quanenix.common.io;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class LimitedInputStreamTest {

    /**
     * Byte i holds value i, so each value read shows its position in the stream.
     */
    private static LimitedInputStream streamOf(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) i;
        return new LimitedInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void markLimitsReadsSkipsAndAvailableUntilReset() throws IOException {
        LimitedInputStream in = streamOf(10);
        in.mark(4);
        assertEquals(4, in.available());
        assertEquals(0, in.read());
        assertEquals(1, in.skip(1));
        byte[] buffer = new byte[8];
        // One byte read and one skipped leave two of the four allowed, bytes 2 and 3.
        assertEquals(2, in.read(buffer, 0, 8));
        assertEquals(3, buffer[1]);
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 8));
        assertEquals(0, in.skip(5));
        assertEquals(0, in.available());

        // After reset all ten bytes are available again, from byte 0, with no cap.
        in.reset();
        assertEquals(10, in.available());
        assertEquals(10, in.read(new byte[16], 0, 16));
    }

    @Test
    public void withoutAMarkEverythingPassesThrough() throws IOException {
        LimitedInputStream in = streamOf(6);
        assertEquals(6, in.available());
        assertEquals(3, in.skip(3));
        assertEquals(3, in.read(new byte[8], 0, 8));
        assertEquals(-1, in.read());
    }
}
