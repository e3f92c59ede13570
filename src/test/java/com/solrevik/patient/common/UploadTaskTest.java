/*
 * Runs UploadTask against the test server. The task is given a Handler before execute. It uploads
 * the file and posts a Message: what 1 with the stored file's URL as obj, or what 0 when the
 * upload is refused. The handler runs on the main looper and keeps copies of each message in got,
 * and the tests wait on that list. Before each test, setUp starts the server and writes a small
 * temp file.
 */
package com.solrevik.patient.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrevik.patient.TestSupport;
import com.solrevik.patient.base.SolrevikApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after dispatch, so a copy is kept.
            got.add(Message.obtain(msg));
        }
    };
    private File picture;
    /**
     * The file content, compared byte for byte with what the server later returns.
     */
    private final byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff, 1, 2};

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        picture = File.createTempFile("pic", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();
    }

    private UploadTask task() {
        UploadTask task = new UploadTask();
        task.initHandler(handler);
        return task;
    }

    @Test
    public void uploadsPictureAndHandsOnItsAddress() throws Exception {
        // Arguments are the file path and the extension.
        task().execute(picture.getPath(), ".png");
        TestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(1, got.get(0).what);
        String url = (String) got.get(0).obj;
        // The stored name is all digits with .jpg, even though .png was passed.
        assertTrue(url, url.matches("http://upload\\.example:8202/upload/files/app/\\d+\\.jpg"));
        // The address is downloaded and must match the written bytes exactly.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            kept.write(b);
        }
        in.close();
        assertArrayEquals(bytes, kept.toByteArray());
    }

    @Test
    public void emptyPathSendsNothingAndRefusalSendsWhatZero() throws Exception {
        // get() blocks for the task's result. An empty path yields an empty string, and after
        // idling the looper no message has arrived.
        assertEquals("", task().execute("", ".png").get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());

        // With a wrong API key in the shared app config the server refuses the upload, and the
        // task reports what 0.
        SolrevikApplication.getInstance().appconfig.put("upyun_api_key", "wrong-key");
        task().execute(picture.getPath(), ".jpg");
        TestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(0, got.get(0).what);
    }
}
