/*
 * Feeds bytes one at a time to seqReceiveByte and records each command that seqProcessCommand
 * receives. Each test sends one malformed frame followed by GOOD, so only GOOD coming out shows
 * that the bad frame was dropped and framing restarted at the next 0x55.
 */
package com.obdetia.SmartEQ.common;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** How the parser frames the box's bytes: what it drops, and that it finds the next frame. */
public class NmeaParserTest {

    /** Command 80 with payload 1, 2 and its checksum. */
    private static final int[] GOOD = {0x55, 3, 80, 1, 2, 83};

    private final List<byte[]> commands = new ArrayList<>();

    private final NmeaParser parser = new NmeaParser(null) {
        @Override
        public void seqProcessCommand(byte cmd, byte[] buf, byte len) {
            // Here len is the payload length (2 for GOOD), so len + 1 bytes are the command and
            // its payload.
            commands.add(Arrays.copyOfRange(buf, 0, len + 1));
        }
    };

    private void feed(int... bytes) {
        for (int b : bytes) {
            parser.seqReceiveByte((char) b);
        }
    }

    private void assertOnlyTheGoodFrameWent() {
        assertEquals(1, commands.size());
        assertArrayEquals(new byte[]{80, 1, 2}, commands.get(0));
    }

    @Test
    public void aFrameWithABadChecksumIsDropped() {
        // The checksum is 84, while 80 + 1 + 2 is 83.
        feed(0x55, 3, 80, 1, 2, 84);
        feed(GOOD);
        assertOnlyTheGoodFrameWent();
    }

    @Test
    public void aZeroLengthStartsOver() {
        feed(0x55, 0);
        feed(GOOD);
        assertOnlyTheGoodFrameWent();
    }

    @Test
    public void aFrameLongerThanTheBufferStartsOver() {
        int[] overlong = new int[23];
        Arrays.fill(overlong, 0x10);
        overlong[0] = 0x55;
        // Length 20 with 0x10 filler, which contains no 0x55 and so cannot start a false frame.
        overlong[1] = 20;
        overlong[22] = 0x40;
        feed(overlong);
        feed(GOOD);
        assertOnlyTheGoodFrameWent();
    }
}
