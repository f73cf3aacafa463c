/*
 * Tests StringDownloadHandler.handleEntity, which reads an entity line by line, trims each line,
 * joins the lines with \n and reports progress to a RequestCallBackHandler that can stop the read.
 * stopAt records each call as "total current boundary" and answers true while current is below the
 * limit.
 */
package com.fw.toth.lidroid.xutils.http.callback;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.junit.Test;

public class StringDownloadHandlerTest {
    private final List<String> calls = new ArrayList<>();

    private RequestCallBackHandler stopAt(long limit) {
        return (total, current, boundary) -> {
            calls.add(total + " " + current + " " + boundary);
            return current < limit;
        };
    }

    @Test
    public void readsTrimmedLinesAndCountsBytesOfTheCharset() throws Exception {
        // current counts each line's bytes in the charset, without the line break and before
        // trimming. "  ab" is 4 bytes and "çé" is 4 bytes in UTF-8, giving 4 then 8 of the total
        // 11. A closing call at 8 has boundary true.
        assertEquals("ab\n\u00e7\u00e9", new StringDownloadHandler().handleEntity(new StringEntity("  ab\r\n\u00e7\u00e9\n", "UTF-8"), stopAt(99), "UTF-8"));
        assertEquals(Arrays.asList("11 0 true", "11 4 false", "11 8 false", "11 8 true"), calls);
        calls.clear();
        // In ISO-8859-1 "çé" is 2 bytes, so progress reaches 2 of 2.
        assertEquals("\u00e7\u00e9", new StringDownloadHandler().handleEntity(new StringEntity("\u00e7\u00e9", "ISO-8859-1"), stopAt(99), "ISO-8859-1"));
        assertEquals(Arrays.asList("2 0 true", "2 2 false", "2 2 true"), calls);
    }

    @Test
    public void falseAnswersStopTheReadAndTheStreamIsClosed() throws Exception {
        boolean[] closed = {false};
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new ByteArrayInputStream("a\nb\nc".getBytes("UTF-8")) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        assertEquals("a", new StringDownloadHandler().handleEntity(entity, stopAt(1), "UTF-8"));
        // With no length set, BasicHttpEntity reports -1 as the total. After "a", current is 1,
        // which is not below 1, so the read stops; the closing call still comes.
        assertEquals(Arrays.asList("-1 0 true", "-1 1 false", "-1 1 true"), calls);
        // The stream is closed even when the read is stopped early.
        assertTrue(closed[0]);
        // With limit 0 the first call answers false, so no line is read and the result is null.
        assertNull(new StringDownloadHandler().handleEntity(new StringEntity("x"), stopAt(0), "UTF-8"));
        assertNull(new StringDownloadHandler().handleEntity(null, stopAt(99), "UTF-8"));
    }
}
