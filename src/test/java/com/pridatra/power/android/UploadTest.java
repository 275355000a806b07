/*
 * Runs the screenshot upload end to end against AwsStandIn, an HTTPS server for Cognito and S3
 * whose buckets are folders in a temporary directory. Each test starts that server, launches the
 * activity and gives it a persist folder. upload makes the game's calls, runs the TransferService
 * they asked for and polls the engine log for the game's answer.
 */
package com.pridatra.power.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import standin.AwsStandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File buckets;
    AwsStandIn standIn;
    /**
     * Random content per test, so a file left by another run cannot match.
     */
    final byte[] shot = UUID.randomUUID().toString().getBytes();

    @Before
    public void startStandIn() throws Exception
    {
        buckets = folder.newFolder("buckets");
        // Only the shots bucket gets a folder, so the missing bucket has none.
        new File(buckets, "shots").mkdir();
        standIn = new AwsStandIn(buckets);
        // The JVM's trust store doubles as the server's key store, so the certificate served is
        // one the client already trusts.
        standIn.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        Game.launch();
        UnityPlayerActivity.setPersistPath(folder.newFolder("persist").getPath());
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
    }

    // The game's calls, then Android's part: it starts the TransferService that the upload asked for
    String upload(String bucket) throws InterruptedException
    {
        UnityPlayerActivity.AWSInit("us-west-2:" + UUID.randomUUID(), bucket);
        UnityPlayerActivity.uploadAWS("shot.png", shot);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records the started service, so it is created and given a start command
        // here, with flags 0 and start id 1.
        Robolectric.buildService(TransferService.class, start).create().startCommand(0, 1);
        // Up to 600 rounds of 50 ms, about 30 seconds, each running the main looper's queued work
        // first; a timeout returns "no answer" for the assertion to show.
        for (int i = 0; i < 600; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> engine = Game.engine();
            String last = engine.get(engine.size() - 1);
            if (last.contains("<- Upload")) return last;
            Thread.sleep(50);
        }
        return "no answer";
    }

    @Test
    public void screenshotReachesTheBucket() throws Exception
    {
        assertEquals("Main Camera <- UploadSuccessful: ", upload("shots"));
        assertArrayEquals(shot, Files.readAllBytes(folder.getRoot().toPath().resolve("persist/shot.png")));
        assertArrayEquals(shot, Files.readAllBytes(buckets.toPath().resolve("shots/shot.png")));
    }

    @Test
    public void uploadToAMissingBucketFails() throws Exception
    {
        assertEquals("Main Camera <- UploadFail: ", upload("missing"));
    }
}
