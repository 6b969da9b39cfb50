/*
 * Wraps Media3's HTTP open so that the response status is printed to standard output on every
 * open, while the returned length and any exception reach the caller unchanged.
 */
package de.fenrito.m3uiptv;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;

import java.util.List;
import java.util.Map;

/**
 * Logs the HTTP status around DefaultHttpDataSource.open. An InvalidResponseCodeException is
 * logged and rethrown. For a 302 response, the headers and DataSpec are printed.
 */
@UnstableApi public class CustomDefaultHttpDataSource extends DefaultHttpDataSource implements HttpDataSource {
    /**
     * Holds the length from the latest successful super.open, which is returned as is; a failed
     * open leaves it unchanged.
     */
    private long bytesToRead;

    @Override
    public long open(@NonNull DataSpec dataSpec) throws HttpDataSourceException {

        System.out.println("### Logs2 >>> test");
        try {
            bytesToRead = super.open(dataSpec);
        } catch (InvalidResponseCodeException ex) {
            System.out.println("### Logs2 >>>" + getResponseCode());

            // Only a 302 also prints its headers and the requested DataSpec; other failing codes
            // print just the number. Other HttpDataSourceException types are not caught and pass
            // through without logging.
            if (getResponseCode() == 302) {
                Map<String, List<String>> headers = getResponseHeaders();
                System.out.println("### Logs2 >>>" + headers);
                System.out.println("### Logs2 >>>" + dataSpec);
            }
            throw ex;
        }

        System.out.println("### Logs2 >>>" + getResponseCode());
        return bytesToRead;
    }
}
