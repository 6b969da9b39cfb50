/*
 * Reads the header packets of an Ogg-contained stream described by FlacStreamInfo. The first
 * packet builds the stream info and a track format tagged audio/ogg. A packet of type 3 rebuilds
 * the info with a seek table and creates a seeker. The first packet whose type byte is 0xFF ends
 * header reading and hands that seeker to the setup with its first frame offset.
 */
package unnamed;

import java.util.Arrays;

public final class VorbisPacketReader extends BitrateSource {
    public FlacStreamInfo identHeader;
    public FlacSeeker packetReader;

    @Override
    public final void reset(boolean headerData) {
        super.reset(headerData);
        // Only a full reset drops the parsed header and seeker, so both are rebuilt from the next
        // first packet.
        if (headerData) {
            this.identHeader = null;
            this.packetReader = null;
        }
    }

    @Override
    public final boolean readHeaders(PacketBuffer packet, long position, ReaderSetup setup) {
        byte[] data = packet.data;
        FlacStreamInfo streamInfo = this.identHeader;
        if (streamInfo == null) {
            // Stream info is parsed from offset 17, and the format from bytes 9 up to the packet
            // limit.
            TrackFormat format = (this.identHeader = new FlacStreamInfo(data, 17)).getFormat(Arrays.copyOfRange(data, 9, packet.limit), null);
            TrackFormatBuilder formatBuilder = new TrackFormatBuilder(format);
            formatBuilder.setContainerMimeType("audio/ogg");
            setup.format = new TrackFormat(formatBuilder);
            return true;
        }
        byte packetType = data[0];
        // Masking with Byte.MAX_VALUE ignores the top bit, so type bytes 0x03 and 0x83 both count
        // as the seek-table packet.
        if ((packetType & Byte.MAX_VALUE) == 3) {
            ProductParamsBuilder seekTable = FlacHeaderParser.readSeekTable(packet);
            MetadataEntries metadata = streamInfo.metadata;
            FlacStreamInfo updatedInfo = new FlacStreamInfo(streamInfo.minBlockSizeSamples, streamInfo.maxBlockSizeSamples, streamInfo.minFrameSize, streamInfo.maxFrameSize, streamInfo.sampleRate, streamInfo.channels, streamInfo.bitsPerSample, streamInfo.totalSamples, seekTable, metadata);
            this.identHeader = updatedInfo;
            FlacSeeker seeker = new FlacSeeker();
            seeker.streamInfo = updatedInfo;
            seeker.seekTable = seekTable;
            // -1 marks the frame offset and pending seek as unset until audio begins.
            seeker.firstFrameOffset = -1L;
            seeker.pendingSeekGranule = -1L;
            this.packetReader = seeker;
            return true;
        }
        // Packets of any other type are passed over while headers are still being read.
        if (packetType != -1) {
            return true;
        }
        FlacSeeker seeker = this.packetReader;
        if (seeker != null) {
            seeker.firstFrameOffset = position;
            setup.seeker = seeker;
        }
        ((TrackFormat) setup.format).getClass();
        return false;
    }

    public VorbisPacketReader(byte b) {
        super(b);
    }
}
