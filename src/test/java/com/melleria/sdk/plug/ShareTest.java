/*
 * Drives the system share through the Unity bridge and reads the intents recorded in
 * AppHost.outside, newest last. A text share becomes one send intent with the text as extra. A
 * picture share becomes a chooser wrapping an image send whose stream is a file provider address
 * for the downloaded picture. Type 3 is refused with status 2.
 */
package com.melleria.sdk.plug;

import android.content.Intent;
import android.net.Uri;

import com.melleria.base.utils.MD5Util;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The system share sheet opens for a text and for a picture the game names by its address. */
public class ShareTest extends AppTestBase {

    @Test
    public void theShareSheetOpensForTextAndPicture() throws Exception {
        unity("Share system {\"type\":\"4\",\"description\":\"Join my fleet!\"} cb");
        assertEquals("1", Replies.last().get("status"));
        Intent text = AppHost.outside.get(AppHost.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("Join my fleet!", text.getStringExtra(Intent.EXTRA_TEXT));

        unity("Share system {\"type\":\"5\",\"shareUrl\":\"${server}/share/picture.png?name=boat\",\"title\":\"My boat\"} cb");
        assertEquals("1", Replies.last().get("status"));
        Intent chooser = AppHost.outside.get(AppHost.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://com.valnotor.android.m71.sea.ltseashare.fileprovider/"));
        // the picture downloaded from the server, under the name the provider's address ends with
        String address = AppHost.server.url() + "/share/picture.png?name=boat";
        // The stored file name is the MD5 of the full picture address, so it is rebuilt from
        // AppHost.server.url() with the same path and query the request used.
        File file = new File(AppHost.main.getFilesDir(), "image/" + MD5Util.getMd5(address) + ".png");
        assertTrue(stream.toString().endsWith("/image/" + file.getName()));
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks that a real PNG was saved and not
        // an error body.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));

        unity("Share system {\"type\":\"3\"} cb");
        assertEquals("2", Replies.last().get("status"));
    }
}
