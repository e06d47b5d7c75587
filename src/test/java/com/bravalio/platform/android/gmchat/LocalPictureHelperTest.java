/*
 * Robolectric tests of LocalPictureHelper's image flows on the example host for game 127, after a
 * login. They cover a chat image scaled and handed to the game, an original refused for size, an
 * avatar cut to the requested sizes, and images saved to the album three ways. Each picker flow
 * starts with a helper call; ChatHost.answerPicker plays the system's reply, and the test then
 * finds the SDK's panel in the window manager and clicks through it. Results come back through
 * listener callbacks recorded into arrays or a builder.
 */
package com.bravalio.platform.android.gmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.example.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LocalPictureHelperTest {

    private HostActivity host;
    /**
     * Holds "WxH path" from onSuccess or "failed" from onFailed, and stays null while no callback
     * has run.
     */
    private final String[] chosen = new String[1];
    private final XinydInterface.onSelectChatImageListener chatImage = new XinydInterface.onSelectChatImageListener() {
        @Override
        public void onSuccess(int width, int height, String path) {
            chosen[0] = width + "x" + height + " " + path;
        }

        @Override
        public void onFailed() {
            chosen[0] = "failed";
        }
    };

    @Before
    public void setUp() throws Exception {
        host = ChatHost.start(127);
        ChatHost.login();
    }

    @Test
    public void chosenImageIsScaledAndHandedToTheGame() throws Exception {
        LocalPictureHelper.getImageFromAlbum(chatImage);
        Intent asked = ChatHost.answerPicker(host, new Intent().setData(ChatHost.pngFile("pick.png", 360, 200)));
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        ShadowLooper.idleMainLooper();
        // The upload panel is found by its send button; sending without ticking the original
        // option asks for the scaled image.
        View window = ChatHost.panel(host, GameImageSendButton.class);
        ChatHost.find(window, GameImageSendButton.class).get(0).performClick();
        ShadowLooper.idleMainLooper();

        String[] got = chosen[0].split(" ");
        // 360 x 200 scaled to 720 wide keeps the ratio: 720 x 400.
        assertEquals("720x400", got[0]);
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(got[1]));
        assertEquals(720, saved.getWidth());
        // The scaled copy is written to the app's external Pictures directory.
        assertTrue(new File(got[1]).getParentFile().equals(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        // A successful send removes the panel.
        assertTrue(!ChatHost.panels(host).contains(window));
    }

    @Test
    public void originalImageOverTheSizeLimitIsRefused() throws Exception {
        // 127 takes originals up to 2 MB: a noisy 1000 x 800 PNG is larger.
        Bitmap noise = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1000 * 800];
        // Seeded with 1, so every run draws the same noise; OR-ing 0xff000000 makes each pixel
        // opaque.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | 0xff000000;
        }
        noise.setPixels(pixels, 0, 1000, 0, 0, 1000, 800);
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Random pixels barely compress: 1000 x 800 x 4 bytes is 3.2 MB raw, and the PNG must stay
        // over the 2 MB limit.
        assertTrue(big.length() > 2 * 1024 * 1024);

        LocalPictureHelper.getImageFromAlbum(chatImage);
        ChatHost.answerPicker(host, new Intent().setData(Uri.fromFile(big)));
        ShadowLooper.idleMainLooper();
        View window = ChatHost.panel(host, GameImageSendButton.class);
        // Ticking the window's first CheckBox asks to send the original image.
        ChatHost.find(window, CheckBox.class).get(0).performClick();
        ChatHost.find(window, GameImageSendButton.class).get(0).performClick();
        ShadowLooper.idleMainLooper();

        // Refusal shows the grand_upload_msg toast, calls neither callback and leaves the panel
        // open.
        assertEquals(XinydUtils.getMessage("grand_upload_msg"), ShadowToast.getTextOfLatestToast());
        assertNull(chosen[0]);
        assertTrue(ChatHost.panels(host).contains(window));
    }

    @Test
    public void avatarPickedAndCutToTheSizesAsked() throws Exception {
        final String[] result = new String[1];
        // Each size in the array is expected as a square icon file.
        LocalPictureHelper.pickupGalleryToClip(new int[]{64, 128}, new XinydInterface.onGetHeadIconListener() {
            @Override
            public void onComplete(String url) {
                result[0] = "complete";
            }

            @Override
            public void onNoSDCard() {
                result[0] = "no sd card";
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        });
        Intent asked = ChatHost.answerPicker(host, new Intent().setData(ChatHost.pngFile("face.png", 300, 300)));
        // The avatar picker uses ACTION_PICK on the external images URI, unlike the GET_CONTENT
        // picker for chat images.
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.getData());
        ShadowLooper.idleMainLooper();

        // The cut window is the panel with a button labelled with the localized cut_save text;
        // clicking it saves the cut.
        View window = null;
        for (View v : ChatHost.panels(host)) {
            for (Button b : ChatHost.find(v, Button.class)) {
                if (XinydUtils.getMessage("cut_save").equals(b.getText().toString())) {
                    window = v;
                    b.performClick();
                }
            }
        }
        ShadowLooper.idleMainLooper();
        // Waits up to 400 rounds of 50 ms, about 20 s, for any listener callback.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("complete", result[0]);
        File dir = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int size : new int[]{64, 128}) {
            // Each size is written as cached_icon_<size>.png, both sides equal to the size.
            Bitmap icon = BitmapFactory.decodeStream(new java.io.FileInputStream(new File(dir, "cached_icon_" + size + ".png")));
            assertEquals(size, icon.getWidth());
            assertEquals(size, icon.getHeight());
        }
        assertTrue(!ChatHost.panels(host).contains(window));
    }

    @Test
    public void imagesSavedToTheAlbum() throws Exception {
        // Records outcomes in call order; the latch opens on the first callback of any kind.
        final StringBuilder results = new StringBuilder();
        final java.util.concurrent.CountDownLatch downloaded = new java.util.concurrent.CountDownLatch(1);
        XinydInterface.onSaveImageToAlbumListener album = new XinydInterface.onSaveImageToAlbumListener() {
            @Override
            public void onSuccess() {
                results.append("ok ");
                downloaded.countDown();
            }

            @Override
            public void onFailed() {
                results.append("failed ");
                downloaded.countDown();
            }
        };
        LocalPictureHelper.saveImageToAlbum(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), album);

        // A real file under the app's external files directory, given to copyImageToAlbum by its
        // relative path.
        File shot = new File(host.getExternalFilesDir(null), "Pictures/shot.png");
        shot.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(ChatHost.pngFile("shot.png", 40, 30).getPath()).toPath(), shot.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        LocalPictureHelper.copyImageToAlbum("Pictures/shot.png", album);
        // A path with no file behind it, expected to end in onFailed.
        LocalPictureHelper.copyImageToAlbum("Pictures/none.png", album);

        // The server hands back the same PNG bytes for the download.
        host.standIn().serveFile("pics/shot.png", java.nio.file.Files.readAllBytes(shot.toPath()));
        LocalPictureHelper.downloadImageToAlbum(host.standIn().url() + "pics/shot.png", album);
        org.junit.Assert.assertTrue(com.bravalio.platform.example.RunExample.await(downloaded));
        Thread.sleep(200);
        // Expected order: the bitmap saved, the existing file copied, the missing file failed, the
        // download saved.
        assertEquals("ok ok failed ok ", results.toString());
        int rows;
        try (android.database.Cursor c = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            rows = c.getCount();
        }
        // One media row for each of the three successful saves.
        assertEquals(3, rows);
    }
}
