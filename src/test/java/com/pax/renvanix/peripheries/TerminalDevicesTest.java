package com.pax.renvanix.peripheries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terminal's own devices, through the SDK's peripherals and the device and link stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TerminalDevicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearSettings() {
        System.clearProperty("terminal.serial");
        System.clearProperty("terminal.links");
    }

    @Test
    public void theCashDrawerOpens() {
        RenvaNixCashDrawer drawer = RenvaNixCashDrawer.getInstance(app);

        assertEquals("000000", drawer.open().code);
        assertEquals(1, drawer.cashBoxStatus());
    }

    @Test
    public void theSerialNumberIsTheOneSet() {
        System.setProperty("terminal.serial", "53012345");

        assertEquals("53012345", DeviceModel.getSN(app));
    }

    @Test
    public void aReceiptIsPrintedOnTheBluetoothPrinter() throws Exception {
        File link = new File(tmp.getRoot(), "links.bin");
        System.setProperty("terminal.links", link.getPath());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CompletableFuture<String> done = new CompletableFuture<>();

        RenvaNixBluetoothPrinter.getInstance(app).setMacAddress("00:11:22:33:44:55").print("TOTAL 12.50", 0,
                new RenvaNixPrinter.PrintListener() {
                    @Override
                    public void onSuccess() {
                        done.complete("printed");
                    }

                    @Override
                    public void onError(ProcessResult result) {
                        done.complete(result.code);
                    }
                });

        assertEquals("printed", done.get(10, TimeUnit.SECONDS));
        // reset, the text as a raster image, a feed and the cut, as the printer was sent them
        String sent = new String(Files.readAllBytes(link.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(sent.startsWith("\u001b@\u001dv0\u0000"));
        assertTrue(sent.endsWith("\u001bJ\u00af\u001dV\u0000"));
        // GS v 0 gives the raster's width in bytes and its height in dots; the drawn text sets some of its dots.
        int width = sent.charAt(6) + 256 * sent.charAt(7), height = sent.charAt(8) + 256 * sent.charAt(9);
        assertTrue(sent.substring(10, 10 + width * height).chars().anyMatch(dots -> dots != 0));
    }
}
