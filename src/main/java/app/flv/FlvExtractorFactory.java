package app.flv;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.flv.b_2;

import java.util.Map;

import extractor.Extractor;
import extractor.ExtractorsFactory;
import extractor.ExtractorsFactoryUtil;

public final class FlvExtractorFactory implements ExtractorsFactory {

    @Override
    public Extractor[] getExtractors(Uri uri, Map responseHeaders) {
        // The Uri and response headers go unchanged to the shared helper, along with this factory.
        return ExtractorsFactoryUtil.getExtractors(this, uri, responseHeaders);
    }

    @Override
    public final Extractor[] createExtractors() {
        return b_2.b();
    }
}
