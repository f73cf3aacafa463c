/*
 * Reads an HTTP entity's body as text, line by line in the given charset, and reports byte
 * progress to an optional callback that can cancel. Lines are joined with '\n' and the result is
 * trimmed, so line endings are normalised and leading and trailing whitespace is dropped.
 */
package com.fw.toth.lidroid.xutils.http.callback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.fw.toth.lidroid.xutils.util.IOUtils;
import com.fw.toth.lidroid.xutils.util.OtherUtils;

import org.apache.http.HttpEntity;

public class StringDownloadHandler {
    public String handleEntity(HttpEntity entity, RequestCallBackHandler callBack, String charset) {
        try {
            if (entity == null)
                return null;
            long current = 0;
            long total = entity.getContentLength();
            // If the first progress call returns false, the method stops before the body is opened
            // and returns null. Total may be negative when the entity length is unknown.
            if (callBack != null && !callBack.updateProgress(total, current, true)) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            InputStream inputStream = null;
            try {
                inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                    // Only the encoded size of the line is counted, not its line ending, so
                    // current can stay below total. A false answer here stops reading but still
                    // returns the text read so far.
                    current += OtherUtils.sizeOfString(line, charset);
                    if (callBack != null && !callBack.updateProgress(total, current, false)) {
                        break;
                    }
                }
                if (callBack != null) {
                    callBack.updateProgress(total, current, true);
                }
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            return sb.toString().trim();
        } catch (Throwable throwable) {
            // checked exceptions pass through unchanged
            throw StringDownloadHandler.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, be thrown without being declared. The
     * caller's throw never completes because this method always throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
