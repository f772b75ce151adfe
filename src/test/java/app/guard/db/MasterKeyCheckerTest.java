/*
 * Checks that MasterKeyChecker flags an archive holding two entries with the same name and passes
 * one whose names differ. Both archives are small zips built on the fly and written to temporary
 * files.
 */
package app.guard.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class MasterKeyCheckerTest {

    /** A zip with entries classes.dex and classes.dey; "same" renames the second to classes.dex in both headers. */
    private static File archive(boolean same) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"classes.dex", "classes.dey"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] data = bytes.toByteArray();
        if (same) {
            // ISO-8859-1 maps each byte to one char and back, so only the name bytes change. Both
            // names are 11 characters long, so the header lengths and offsets stay valid after the
            // swap.
            String text = new String(data, StandardCharsets.ISO_8859_1).replace("classes.dey", "classes.dex");
            data = text.getBytes(StandardCharsets.ISO_8859_1);
        }
        File file = File.createTempFile("app", ".apk");
        // The temporary files are deleted when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void duplicateEntryNamesAreFlagged() throws Exception {
        // A duplicate entry name yields this detection string; distinct names yield null, as the
        // next test checks.
        assertEquals("Exploit/Android.MasterKey.A", MasterKeyChecker.checkMasterKey(archive(true).getPath()));
    }

    @Test
    public void distinctEntryNamesPass() throws Exception {
        assertNull(MasterKeyChecker.checkMasterKey(archive(false).getPath()));
    }
}
