/*
 * Decodes DVB subtitle samples through one DvbSubtitleEngine, built once from the initialization
 * data. Each decode call can first reset that engine, then wraps the engine's output in a
 * DvbSubtitleBlock.
 */
package app.dvb;

import subtitle.SimpleSubtitleDecoder;
import subtitle.SubtitleOutputBuffer;

import java.util.List;

import bytes.ByteReader;

/**
 * A {@link SimpleSubtitleDecoder} for DVB subtitles.
 */
public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

    private final DvbSubtitleEngine decoder;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read, so an empty list makes get(0) throw.
        ByteReader subtitleInfo = new ByteReader(initializationData.get(0));
        // The two unsigned 16-bit values are read in order, and both engine ids come from them.
        int substId = subtitleInfo.readUnsignedShort();
        int ancPageId = subtitleInfo.readUnsignedShort();
        decoder = new DvbSubtitleEngine(substId, ancPageId);
    }

    @Override
    protected SubtitleOutputBuffer decode(byte[] data, int size, boolean reset) {
        // A reset clears the engine's state before this sample is decoded.
        if (reset) {
            decoder.reset();
        }

        return new DvbSubtitleBlock(decoder.decode(data, size));
    }

}
