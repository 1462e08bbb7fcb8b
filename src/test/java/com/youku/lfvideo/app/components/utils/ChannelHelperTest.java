/*
 * Writes a one-entry zip whose comment starts with the pid token and is padded to 200 characters.
 * It then points the application's sourceDir at that zip and expects getPid to return 1234.
 */
package com.youku.lfvideo.app.components.utils;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The channel id is read from the installed package's zip comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelIdIsReadFromACommentOfMoreThan127Bytes() throws Exception {
        File apk = folder.newFile("app.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[16]);
        zip.closeEntry();
        StringBuilder comment = new StringBuilder("ykpid_1234_lf;");
        // The 14-character prefix plus 186 x's makes 200 ASCII bytes, above the 127 in the test's
        // name.
        while (comment.length() < 200) {
            comment.append('x');
        }
        zip.setComment(comment.toString());
        zip.close();
        Application app = RuntimeEnvironment.getApplication();
        // Points the installed package's path at this zip so the helper reads its comment.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1234", ChannelHelper.getPid(app));
    }
}
