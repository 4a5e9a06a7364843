/*
 * Reads and writes the AVC decoder configuration record carried in MP4 files. The ByteBuffer
 * constructor parses the header bytes, the bit-packed length and count fields, and the
 * length-prefixed SPS and PPS lists. write emits the same layout, and size returns its byte length
 * so callers can size the output buffer. Reserved bits are stored as read, so a parsed record
 * writes back with the same bits. All three methods handle the chroma, bit-depth and SPS-extension
 * block under the same condition: hasExts is set and the profile is 100, 110, 122 or 144. Those
 * checks must be kept in step.
 */
package video.avc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitReaderBuffer;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer;

public class AvcDecoderConfig {
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    /**
     * Two bits, so 0..3. A value of 3 means NAL units carry 4-byte length prefixes.
     */
    public int lengthSizeMinusOne;
    /**
     * Each entry holds the raw parameter-set bytes without the 2-byte length prefix, which write
     * and size add back.
     */
    public List<byte[]> spsList = new ArrayList();
    public List<byte[]> ppsList = new ArrayList();
    /**
     * True by default for records built empty. The parser clears it when fewer than 4 bytes follow
     * the PPS list.
     */
    public boolean hasExts = true;
    public int chromaFormat = 1;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> spsExtList = new ArrayList();
    /**
     * These fields hold the reserved bits as they were read. The defaults 63, 7 and 31 set every
     * bit of the 6-, 3- and 5-bit length, SPS-count and bit-depth fields.
     */
    public int lengthSizePaddingBits = 63;
    public int spsCountPaddingBits = 7;
    public int chromaFormatPaddingBits = 31;
    public int bitDepthLumaPaddingBits = 31;
    public int bitDepthChromaPaddingBits = 31;

    public AvcDecoderConfig() {
    }

    public AvcDecoderConfig(ByteBuffer in) {
        this.configurationVersion = IsoTypeReader.readUInt8(in);
        this.avcProfileIndication = IsoTypeReader.readUInt8(in);
        this.profileCompatibility = IsoTypeReader.readUInt8(in);
        this.avcLevelIndication = IsoTypeReader.readUInt8(in);
        // This bit reader consumes the fifth and sixth bytes: 6 reserved bits and the 2-bit length
        // size, then 3 reserved bits and the 5-bit SPS count, which limits it to 0..31.
        BitReaderBuffer bis = new BitReaderBuffer(in);
        this.lengthSizePaddingBits = bis.readBits(6);
        this.lengthSizeMinusOne = bis.readBits(2);
        this.spsCountPaddingBits = bis.readBits(3);
        int spsCount = bis.readBits(5);

        int i;
        byte[] parameterSet;
        for(i = 0; i < spsCount; ++i) {
            // Each parameter set is a uint16 length followed by that many bytes. ByteBuffer.get
            // throws BufferUnderflowException if the data is shorter.
            parameterSet = new byte[IsoTypeReader.readUInt16(in)];
            in.get(parameterSet);
            this.spsList.add(parameterSet);
        }

        long ppsCount = IsoTypeReader.readUInt8(in);

        for(i = 0; (long)i < ppsCount; ++i) {
            parameterSet = new byte[IsoTypeReader.readUInt16(in)];
            in.get(parameterSet);
            this.ppsList.add(parameterSet);
        }

        // Four bytes is the smallest extension block: three bit-packed bytes plus the
        // SPS-extension count.
        if (in.remaining() < 4) {
            this.hasExts = false;
        }

        if (this.hasExts && (this.avcProfileIndication == 100 || this.avcProfileIndication == 110 || this.avcProfileIndication == 122 || this.avcProfileIndication == 144)) {
            // A new reader is needed because the lists were read byte-wise from in. It consumes
            // three bytes of 6+2, 5+3 and 5+3 bits.
            bis = new BitReaderBuffer(in);
            this.chromaFormatPaddingBits = bis.readBits(6);
            this.chromaFormat=bis.readBits(2);
            this.bitDepthLumaPaddingBits = bis.readBits(5);
            this.bitDepthLumaMinus8 = bis.readBits(3);
            this.bitDepthChromaPaddingBits = bis.readBits(5);
            this.bitDepthChromaMinus8 = bis.readBits(3);
            long numOfSequenceParameterSetExt = IsoTypeReader.readUInt8(in);

            for(i = 0; i < numOfSequenceParameterSetExt; ++i) {
                byte[] spsExt = new byte[IsoTypeReader.readUInt16(in)];
                in.get(spsExt);
                this.spsExtList.add(spsExt);
            }
        }else {
            // -1 marks the extension values as absent. toString shows them, and write never emits
            // them because its guard skips the block.
            chromaFormat=-1;
            bitDepthLumaMinus8=-1;
            bitDepthChromaMinus8=-1;
        }

    }

    /**
     * The write order must mirror the constructor. out needs at least size() bytes remaining, or
     * ByteBuffer.put throws BufferOverflowException.
     */
    public void write(ByteBuffer out) {
        IsoTypeWriter.writeUInt8(out, this.configurationVersion);
        IsoTypeWriter.writeUInt8(out, this.avcProfileIndication);
        IsoTypeWriter.writeUInt8(out, this.profileCompatibility);
        IsoTypeWriter.writeUInt8(out, this.avcLevelIndication);
        BitWriterBuffer bw = new BitWriterBuffer(out);
        bw.writeBits(this.lengthSizePaddingBits, 6);
        bw.writeBits(this.lengthSizeMinusOne, 2);
        bw.writeBits(this.spsCountPaddingBits, 3);
        // The count field has only 5 bits, so this layout holds at most 31 SPS entries. The PPS
        // count fits in one byte, and each set length fits in 16 bits.
        bw.writeBits(this.spsList.size(), 5);
        Iterator iterator = this.spsList.iterator();

        byte[] parameterSet;
        while(iterator.hasNext()) {
            parameterSet = (byte[])iterator.next();
            IsoTypeWriter.writeUInt16(out, parameterSet.length);
            out.put(parameterSet);
        }

        IsoTypeWriter.writeUInt8(out, this.ppsList.size());
        iterator = this.ppsList.iterator();

        while(iterator.hasNext()) {
            parameterSet = (byte[])iterator.next();
            IsoTypeWriter.writeUInt16(out, parameterSet.length);
            out.put(parameterSet);
        }

        if (this.hasExts && (this.avcProfileIndication == 100 || this.avcProfileIndication == 110 || this.avcProfileIndication == 122 || this.avcProfileIndication == 144)) {
            bw = new BitWriterBuffer(out);
            bw.writeBits(this.chromaFormatPaddingBits, 6);
            bw.writeBits(this.chromaFormat, 2);
            bw.writeBits(this.bitDepthLumaPaddingBits, 5);
            bw.writeBits(this.bitDepthLumaMinus8, 3);
            bw.writeBits(this.bitDepthChromaPaddingBits, 5);
            bw.writeBits(this.bitDepthChromaMinus8, 3);
            IsoTypeWriter.writeUInt8(out, this.spsExtList.size());
            iterator = this.spsExtList.iterator();

            while(iterator.hasNext()) {
                parameterSet = (byte[])iterator.next();
                IsoTypeWriter.writeUInt16(out, parameterSet.length);
                out.put(parameterSet);
            }
        }

    }

    /**
     * Starts at 6: four header bytes plus the two bit-packed bytes. Each set adds 2 for its length
     * prefix. Example: one 20-byte SPS and one 4-byte PPS, with no extension block, give 6 + 22 +
     * 1 + 6 = 35.
     */
    public long size() {
        long count = 6L;

        byte[] parameterSet;
        // The update clause runs after the body has assigned parameterSet, so each set is counted
        // once.
        for(Iterator spsIterator = this.spsList.iterator(); spsIterator.hasNext(); count += 2L + (long)parameterSet.length) {
            parameterSet = (byte[])spsIterator.next();
        }

        ++count;

        for(Iterator ppsIterator = this.ppsList.iterator(); ppsIterator.hasNext(); count += 2L + (long)parameterSet.length) {
            parameterSet = (byte[])ppsIterator.next();
        }

        if (this.hasExts && (this.avcProfileIndication == 100 || this.avcProfileIndication == 110 || this.avcProfileIndication == 122 || this.avcProfileIndication == 144)) {
            // Three bit-packed bytes plus the one-byte SPS-extension count.
            count += 4L;
            for(Iterator spsExtIterator = this.spsExtList.iterator(); spsExtIterator.hasNext(); count += 2L + (long)parameterSet.length) {
                parameterSet = (byte[])spsExtIterator.next();
            }
        }

        return count;
    }

    @Override
    public String toString() {
        return "AvcDecoderConfigurationRecord{configurationVersion=" + this.configurationVersion + ", avcProfileIndication=" + this.avcProfileIndication + ", profileCompatibility=" + this.profileCompatibility + ", avcLevelIndication=" + this.avcLevelIndication + ", lengthSizeMinusOne=" + this.lengthSizeMinusOne + ", hasExts=" + this.hasExts + ", chromaFormat=" + this.chromaFormat + ", bitDepthLumaMinus8=" + this.bitDepthLumaMinus8 + ", bitDepthChromaMinus8=" + this.bitDepthChromaMinus8 + ", lengthSizeMinusOnePaddingBits=" + this.lengthSizePaddingBits + ", numberOfSequenceParameterSetsPaddingBits=" + this.spsCountPaddingBits + ", chromaFormatPaddingBits=" + this.chromaFormatPaddingBits + ", bitDepthLumaMinus8PaddingBits=" + this.bitDepthLumaPaddingBits + ", bitDepthChromaMinus8PaddingBits=" + this.bitDepthChromaPaddingBits + '}';
    }
}
