package com.evdevik.nativesystemvolume;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SystemVolumeTest extends AppTestBase {
    private static final String V = "com.evdevik.nativesystemvolume.NativeSystemVolume.";

    @Test
    public void musicAndSpeakerVolumeSetReadAndMute() throws Exception {
        unity(V + "_initialize x");
        assertEquals("{\"devices\":[{\"id\":0,\"name\":\"robolectric (BUILTIN_SPEAKER)\",\"type\":6}]}",
                unity(V + "_getAudioOutputDevices"));

        // stream 2 is MUSIC, 15 steps: 0.5 rounds to step 8
        unity(V + "_setSystemVolume 0.5 2");
        assertEquals(8 / 15f, (float) unity(V + "_getSystemVolume 2"), 1e-6);
        unity(V + "_setSystemVolumeMute true 2");
        assertEquals(true, unity(V + "_isSystemVolumeMuted 2"));
        // unmuting raises the stream one step
        unity(V + "_setSystemVolumeMute false 2");
        assertEquals(false, unity(V + "_isSystemVolumeMuted 2"));
        assertEquals(9 / 15f, (float) unity(V + "_getSystemVolume 2"), 1e-6);

        // outside 0..1 the step is kept within the stream's range; level 0 counts as muted
        unity(V + "_setSystemVolume 1.5 2");
        assertEquals(1f, unity(V + "_getSystemVolume 2"));
        unity(V + "_setSystemVolume -0.5 2");
        assertEquals(true, unity(V + "_isSystemVolumeMuted 2"));

        // the speaker plays on MUSIC; an id that is no output reads -1
        unity(V + "_setDeviceVolume 0.2 0");
        assertEquals(0.2f, (float) unity(V + "_getDeviceVolume 0"), 1e-6);
        assertEquals(0.2f, (float) unity(V + "_getSystemVolume 2"), 1e-6);
        assertEquals(-1f, unity(V + "_getDeviceVolume 7"));
    }
}
