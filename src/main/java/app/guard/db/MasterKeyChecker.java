/*
 * Flags an APK or ZIP whose central directory lists the same entry name more than once.
 * checkMasterKey checks the path, gets the directory's start offset from findCentralDirOffset,
 * walks each directory header to collect names, and compares that list with a set of the names.
 * readInt and readShort decode little-endian header fields.
 */
package app.guard.db;

import app.guard.ModuleBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MasterKeyChecker extends ModuleBase {
    private static int findCentralDirOffset(File f) throws IOException {
        final RandomAccessFile raf = new RandomAccessFile(f, "r");
        // Start of the backward seek to find the signature
        int __ecd = (int) f.length();
        // Stays 0 if no end-of-central-directory record is found
        int result = 0;
        // Slides a 22-byte window back one byte at a time from the end; a file of 22 bytes or
        // fewer is never searched and yields 0. For example, length 100 first reads bytes 78 to
        // 99.
        while(__ecd > 22) {
            byte[] b = new byte[22];
            raf.seek(__ecd - 22); // Backwards
            raf.read(b, 0, 22); // Save in buffer
            if(readInt(b, 0) == 101010256) {
                // Offset 16 of the record holds the central directory's start offset.
                result = readInt(b, 16);
                break;
            }
            __ecd--;
        }
        raf.close();
        return result;
    }

    private static int readInt(byte[] arr, int pos) {
        // Little-endian: bytes 01 02 03 04 give 0x04030201; the masks stop negative bytes from
        // sign-extending.
        return (arr[pos + 3] << 24 & 0xFF000000) | (arr[pos + 2] << 16 & 0x00FF0000) |
                (arr[pos + 1] << 8 & 0x0000FF00) | (arr[pos] & 0x000000FF);
    }

    private static int readShort(byte[] arr, int pos) {
        return (arr[pos + 1] << 8 & 0xFF00) | (arr[pos] & 0xFF);
    }

    public static String checkMasterKey(String path) throws IOException {
        String exception = new String();
        final File location = new File(path);
        if(!location.exists())
        {
            throw new IOException("File Not Found Exception");
        }
        // The suffix check is case-sensitive, so "APP.APK" is rejected.
        if(!location.getName().endsWith(".apk") && !location.getName().endsWith(".zip")) {
            throw new IOException("Not Available File Extension");
        }
        int commentStart = findCentralDirOffset(location);
        if(commentStart == 0) {
            throw new IOException("Not Available Format");
        }
        final InputStream centralDirectory = new FileInputStream(location);
        centralDirectory.skip(commentStart);
        final byte[] buf = new byte[0x200];
        final List<String> fileNameS = new ArrayList<String>();
        long offset = 1L;
        while(offset > 0L) {
            // Reads 34 bytes of the header, and the 12-byte skip below finishes it. The loop ends
            // at the first record whose signature doesn't match, or when skip reports 0 bytes at
            // the end of the stream.
            centralDirectory.read(buf, 0, 0x22);
            if(readInt(buf, 0) != 0x2014B50) break; // 33639248
            int fileNameLen = readShort(buf, 0x1C);
            int extraFieldLen = readShort(buf, 0x1E);
            int fileCommentLen = readShort(buf, 0x20);
            offset = centralDirectory.skip(0xC);
            // Names of up to 512 bytes reuse buf and overwrite the header already parsed.
            final byte[] nameBuf = fileNameLen <= buf.length ? buf : new byte[fileNameLen];
            centralDirectory.read(nameBuf, 0, fileNameLen);
            fileNameS.add(new String(nameBuf, 0, fileNameLen));
            centralDirectory.skip(extraFieldLen + fileCommentLen);
        }

        centralDirectory.close();

        final Set fileNameSet = new HashSet(fileNameS);
        // Any repeated name shrinks the set: names a, b, a give a set of size 2, below the list's
        // 3, so the result is flagged. Null means no duplicate.
        if(fileNameSet.size() < fileNameS.size()) {
            exception = "Exploit/Android.MasterKey.A";
            return exception;
        }
        else {
            return null;
        }

    }
}
