/*
 * Calls ManageResponseUnpacker.unpackManage with reply fields for commands 9 and 5 and checks the
 * ManageResponse it fills. The first test creates signature files in advance, so the saved name
 * must skip the ones already taken. The second checks that ExtData keeps non-ASCII text when it is
 * rewritten as a tag.
 */
package com.pax.renvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A signature in a manage reply is saved under a name no earlier signature of the same second holds. */
@RunWith(RobolectricTestRunner.class)
public class ManageResponseUnpackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signatureTakesTheFirstFreeNameOfItsSecond() throws Exception {
        File folder = tmp.newFolder("sig");
        long now = System.currentTimeMillis();
        // Three seconds are covered (now, +1 s, +2 s), each with stamp.sig and stamp_0.sig, so
        // whichever of these seconds the save falls in, both names are taken and _1 must be used.
        for (long t = now; t <= now + 2000; t += 1000) {
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t));
            new File(folder, stamp + ".sig").createNewFile();
            new File(folder, stamp + "_0.sig").createNewFile();
        }
        // command 9 sends the signature in its seventh field
        String[] fields = {"A09", "1.64", "000000", "OK", "", "", "c2lnbmF0dXJl"};
        ManageResponse response = new ManageResponse();

        // A return of 0 means success; the last argument names the folder where the signature file
        // is written.
        assertEquals(0, new ManageResponseUnpacker().unpackManage(9, fields, response, "", folder.getPath()));

        assertTrue(response.SigFileName, response.SigFileName.endsWith("_1.sig"));
        assertEquals("c2lnbmF0dXJl", new String(Files.readAllBytes(new File(response.SigFileName).toPath())));
    }

    @Test
    public void extDataKeepsNonAsciiText() {
        // command 5 sends ExtData in its fifth field
        String[] fields = {"A05", "1.64", "000000", "OK", "MM_NAME=Café"};
        ManageResponse response = new ManageResponse();

        assertEquals(0, new ManageResponseUnpacker().unpackManage(5, fields, response, "", ""));

        // The key MM_NAME becomes the tag MM_Name, and the é comes through unchanged.
        assertEquals("<MM_Name>Café</MM_Name>", response.ExtData);
    }
}
