/*
 * Wraps one Android AudioTrack in streaming mode for 16-bit mono PCM at one of two sample rates.
 * Each buffer or emptyBuffer call writes one block, either data topped up with silence or silence
 * alone, and then calls play(). release stops and frees the track, so the object cannot be used
 * afterwards.
 */
package com.landato.whiteglove.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidStreamAudioDevice {
    private static final int HIGH_SAMPLE_RATE = 22050;
    private static final int LOW_SAMPLE_RATE =  11025;

    /**
     * Java zero-fills new arrays, which is silence in 16-bit PCM; buffer also pads short blocks
     * from this array.
     */
    byte[] emptyBuffer;
    AudioTrack track;

    /**
     * Each track gets an internal buffer of one AUDIO_BUFFER_SIZE block; highQuality picks
     * 22050 Hz over 11025 Hz, 16-bit mono.
     */
    public AndroidStreamAudioDevice(boolean highQuality) {
        emptyBuffer = new byte[AndroidStreamSound.AUDIO_BUFFER_SIZE];
        final int streamType = AudioManager.STREAM_MUSIC;
        final int rate = highQuality ? HIGH_SAMPLE_RATE : LOW_SAMPLE_RATE;
        final int format = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        final int encoding = AudioFormat.ENCODING_PCM_16BIT;
        final int bufferSize = AndroidStreamSound.AUDIO_BUFFER_SIZE;
        final int mode = AudioTrack.MODE_STREAM;

        track = new AudioTrack(streamType, rate, format, encoding, bufferSize, mode);
    }

    public void release() {
        track.stop();
        track.release();
    }

    public void buffer(byte[] buffer, int count) {
        track.write(buffer, 0, count);
        if (count < buffer.length) {
            // pad the rest of the block with silence
            track.write(emptyBuffer, count, emptyBuffer.length - count);
        }
        track.play();
    }

    public void emptyBuffer() {
        track.write(emptyBuffer, 0, emptyBuffer.length);
        track.play();
    }

    void setVolume(short volume) {
        float maxVolume = AudioTrack.getMaxVolume();
        // volume is read as a percentage of the track maximum: 50 with a maximum of 1.0 gives 0.5
        // on both channels. Float math keeps the fraction.
        float newVolume = (volume * maxVolume) / 100;
        track.setStereoVolume(newVolume, newVolume);
    }
}
