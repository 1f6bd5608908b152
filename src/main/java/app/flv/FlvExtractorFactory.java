/*
 * Supplies FLV extractors to ExoPlayer. The overload that takes a URI and headers defers to the
 * interface default.
 */
package app.flv;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.List;
import java.util.Map;

public final class FlvExtractorFactory implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }

    @Override
    public final Extractor[] createExtractors() {
        // Each call builds a new array and a new FlvExtractor, so callers never share extractor
        // state.
        return new Extractor[] {new FlvExtractor()};
    }
}
