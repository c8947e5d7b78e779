package com.km.textartfrag.font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads .ttf file details.
 */
class TtfNameReader {
    private RandomAccessFile file = null;

    /**
     * Big-endian unsigned 16-bit read; bytes 0x01 0x02 give 258.
     */
    private int readUInt16At(byte[] bytes, int offset) {
        int result = ((bytes[offset] & 0xFF) << 8) |
                (bytes[offset + 1] & 0xFF);

        return result;
    }

    private void readFully(byte[] buff) throws IOException {
        // A short read counts as failure, so a truncated table is never parsed.
        if (file.read(buff) != buff.length)
            throw new IOException();
    }

    private int readUInt8() throws IOException {
        return file.read() & 0xFF;
    }

    private int readInt32() throws IOException {
        int result = (readUInt8() << 24) |
                (readUInt8() << 16) |
                (readUInt8() << 8) |
                (readUInt8());

        return result;
    }

    private int readUInt16() throws IOException {
        int result = (readUInt8() << 8) | readUInt8();

        return result;
    }

    public String readFontName(String path) {
        try {
            file = new RandomAccessFile(path, "r");

            // Accepts only the two TrueType version tags; any other file returns null before the
            // table directory is read.
            int magic = readInt32();
            if (magic != 0x74727565 && magic != 0x00010000) {
                return null;
            }

            int tables = readUInt16();
            int searchRange = readUInt16();
            int entrySel = readUInt16();
            int rangeShift = readUInt16();

            // Each directory record is 16 bytes: tag, checksum, offset and length.
            for (int i = 0; i < tables; i++) {
                int tag = readInt32();
                int checkSum = readInt32();
                int offset = readInt32();
                int length = readInt32();

                if (tag == 0x6e616d65) { //name
                    byte[] bytes = new byte[length];
                    file.seek(offset);
                    readFully(bytes);

                    /*
                         * platform id int16 2    0=Unicode 1=MAC 2=ISO 3=MS
                         * encoding id int16 2    0=symbol 1=unicode 5=Shift JIS etc
                         * language id int16 2
                         * name id int16 2    0=copyright, 1=font family, 2=font subfamily
                         * etc...
                         * length int16 2
                         * offset int16 2    from start of storage area
                         */

                    int count = readUInt16At(bytes, 2);
                    int stringOffset = readUInt16At(bytes, 4);
                    for (int j = 0; j < count; j++) {
                        // Name records start after the 6-byte header and are 12 bytes each: record
                        // 2 starts at 30.
                        int pos = j * 12 + 6;
                        int platformId = readUInt16At(bytes, pos);
                        int nameId = readUInt16At(bytes, pos + 6);

                        // Name id 4 is the full font name; only Macintosh-platform records are
                        // read, so fonts without one are skipped.
                        if (nameId == 4 && platformId == 1) {
                            int namLen = readUInt16At(bytes, pos + 8);
                            int namOff = readUInt16At(bytes, pos + 10);
                            namOff += stringOffset;

                            // Keeps the string inside the table; a name may end exactly at the
                            // table end.
                            if (namOff >= 0 && namOff + namLen <= length)
                                return new String(bytes, namOff, namLen);
                        }
                    }
                    // A font has one name table, and the file pointer has left the directory for
                    // it: with no full name found there, the font has none.
                    break;
                }
            }
        } catch (IOException | IndexOutOfBoundsException ex) {
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                // Cleared so the shared reader can open the next file.
                file = null;
            }
        }

        return null;
    }
}
