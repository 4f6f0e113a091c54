/*
 * Plays game effects and background music by streaming raw PCM files from GameUtils.fileManager
 * into AndroidStreamAudioDevice tracks on a background SoundThread. Event methods such as hit()
 * only record an inputStreams index through setStream, which keeps up to two pending sounds and
 * favours higher indices. startFx or startMusic creates the devices and calls start, which opens
 * the streams and launches the thread. stop releases everything and waits for the thread to end.
 * Each thread turn, under STREAM_LOCK, feeds one block or silence to a device.
 */
package com.landato.whiteglove.android.audio;

import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomSound;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AndroidStreamSound implements CustomSound {
    /**
     * Each constant is both a slot in inputStreams and a priority. setStream lets a higher index
     * displace a lower one, so ALARM (20) outranks HIT (8), and EXTRA_FX (0) only takes a slot
     * that holds -1.
     */
    private static final short EXTRA_FX = 0;
    private static final short SOFT_STEPS = 1;
    private static final short GUARD_COUGH = 2;
    private static final short GUARD_YAWN = 3;
    private static final short GUARD_SNEEZE = 4;

    private static final short GUARD_MMM = 7;
    private static final short CAMERA = 5;
    private static final short LASER = 6;
    private static final short HIT = 8;
    private static final short MISS = 9;
    private static final short USE = 10;
    private static final short PAIN = 11;
    private static final short PUNCH = 12;
    private static final short TREASURE = 13;
    private static final short HARD_STEPS = 14;
    private static final short GAME_FAIL = 15;
    private static final short GAME_SUCCESS = 16;
    private static final short MINI_SUCCESS = 17;
    private static final short MINI_START = 18;
    private static final short GUARD_HEY = 19;
    private static final short ALARM = 20;
    private static final short TRACK1 = 21;
    private static final short TRACK2 = 22;
    private static final short TRACK3 = 23;

    private static final short SOUND_BUFFER_SLEEP = 120; // mili seconds
    /**
     * 16384 bytes is 8192 16-bit mono samples, which is about 0.37 s at 22050 Hz or 0.74 s at
     * 11025 Hz per block.
     */
    public static final int AUDIO_BUFFER_SIZE = 16384;
    
    /**
     * Held by setStream, startMusic, startFx, stop and each SoundThread turn, so slots and devices
     * never change in the middle of a turn.
     */
    private static final Object STREAM_LOCK = new Object();

    boolean active = false;
    /**
     * Slot indices use -1 for empty. Slot one feeds device one or the music device, and slot two
     * feeds device two.
     */
    int streamIndexOne = -1;
    int streamIndexTwo = -1;
    SoundThread soundThread;
    AndroidStreamAudioDevice fxStreamDeviceOne;
    AndroidStreamAudioDevice fxStreamDeviceTwo;
    AndroidStreamAudioDevice musicStreamDevice;
    InputStream[] inputStreams;
    byte[] buffer;

    boolean musicMode = false;
    /**
     * Kept even when no device exists, so start can apply it to newly created devices.
     */
    short volume = 50;

    public AndroidStreamSound() {
        // The 24 entries cover indices 0 to TRACK3 (23). EXTRA_FX stays null until extraFx runs,
        // and channel plays a null entry as silence.
        inputStreams = new InputStream[24];
        buffer = new byte[AUDIO_BUFFER_SIZE];

        GameUtils.audioOn = false;
    }

    @Override
    public void release() {
        // Closes each opened stream, and a failed close is logged before moving to the next.
        // Entries are left in place; start reopens them through initGameSounds.
        for (int i=0; i< inputStreams.length; i++) {
            if (inputStreams[i] != null) {
                try {
                    inputStreams[i].close();
                } catch (IOException ex) {
                    Logger.getLogger(AndroidStreamSound.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Opens a stream for every index except EXTRA_FX. start calls it on each activation.
     */
    @Override
    public void initGameSounds() {
        // add the alarm sound
        inputStreams[ALARM]= GameUtils.fileManager.getSound("alarm.raw");

        // add the steps sound
        inputStreams[HARD_STEPS]= GameUtils.fileManager.getSound("hardFootSteps.raw");
       
        // add the camera whine sound
        inputStreams[CAMERA]= GameUtils.fileManager.getSound("hum.raw");

        // add the laser sound
        inputStreams[LASER]= GameUtils.fileManager.getSound("laser.raw");
       
        // add the treasure found sound
        inputStreams[TREASURE]= GameUtils.fileManager.getSound("treasure.raw");

        // add 'near guard' sounds
        inputStreams[GUARD_COUGH]= GameUtils.fileManager.getSound("cough.raw");		
        inputStreams[GUARD_YAWN]= GameUtils.fileManager.getSound("yawn.raw");		
        inputStreams[GUARD_MMM]= GameUtils.fileManager.getSound("mmm.raw");
        inputStreams[GUARD_SNEEZE]= GameUtils.fileManager.getSound("sneeze.raw");
        
        // add mini game sounds
        inputStreams[MINI_SUCCESS] = GameUtils.fileManager.getSound("miniGameSuccess.raw");		
        inputStreams[MINI_START] = GameUtils.fileManager.getSound("miniGameStart.raw");

        // add the soft steps sound
        inputStreams[SOFT_STEPS]= GameUtils.fileManager.getSound("softFootSteps.raw");

        // add hit or miss sound
        inputStreams[HIT]= GameUtils.fileManager.getSound("hit.raw");
		inputStreams[MISS]= GameUtils.fileManager.getSound("miss.raw");
       
        // add the 'use' sound
        inputStreams[USE]= GameUtils.fileManager.getSound("use.raw");

        // add the 'pain' sound
        inputStreams[PAIN]= GameUtils.fileManager.getSound("pain.raw");

        // add the 'punch' sound
        inputStreams[PUNCH]= GameUtils.fileManager.getSound("punch.raw");
        
        // add the 'hey' sound
        inputStreams[GUARD_HEY]= GameUtils.fileManager.getSound("guardHey.raw");

        // add the 'track's' sounds
        inputStreams[TRACK1]= GameUtils.fileManager.getSound("track1.raw");
        inputStreams[TRACK2]= GameUtils.fileManager.getSound("track2.raw");
        inputStreams[TRACK3]= GameUtils.fileManager.getSound("track3.raw");

        // add the 'level completed' / 'level failed' sounds
        inputStreams[GAME_FAIL]= GameUtils.fileManager.getSound("fail.raw");		
        inputStreams[GAME_SUCCESS]= GameUtils.fileManager.getSound("success.raw");	
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setVolume(short volume) {
        // startFx creates both fx devices and stop clears both together, so checking one for null
        // covers the pair.
        if (!musicMode) {
            if (fxStreamDeviceOne != null) {
                fxStreamDeviceOne.setVolume(volume);
                fxStreamDeviceTwo.setVolume(volume);
            }
        } else {
            if (musicStreamDevice != null) {
                musicStreamDevice.setVolume(volume);
            }
        }
        this.volume = volume;
    }

    @Override
    public short getVolume() {
        return volume;
    }

    /**
     * The order matters. startFx or startMusic must already have set the devices and musicMode.
     * Streams are opened before the thread starts reading them, and setVolume then reaches the new
     * devices.
     */
    private void start() {
        if (!active) {
            initGameSounds();
            active = true;
            setVolume(volume);
            // Launch the stream buffering thread!
            soundThread = new SoundThread(); // a standard java Thread
            soundThread.start();
        }
    }

    private void setStream(int stream) {
        synchronized (STREAM_LOCK) {
            // A higher index wins, and a sound already held in a slot is ignored. Example from
            // -1/-1: setStream(5) gives one=5. setStream(8) moves 5 to slot two and sets one=8.
            // setStream(6) fails the first test and replaces two, giving 8/6. setStream(2) then
            // matches neither branch and is dropped.
            if (stream > streamIndexOne && streamIndexTwo != stream) {
                if (streamIndexOne>streamIndexTwo) {
                    streamIndexTwo = streamIndexOne;
                }
                streamIndexOne = stream;
            } else if (stream > streamIndexTwo && streamIndexOne != stream) {
                streamIndexTwo = stream;
            }
        }
    }

     @Override
     public void extraFx(String fileName) {
         // The previous extra stream is closed before the new file replaces it, so slot 0 holds
         // one open stream.
         if (inputStreams[EXTRA_FX] != null) {
             try {
                 inputStreams[EXTRA_FX].close();
             } catch (IOException ex) {
                 Logger.getLogger(AndroidStreamSound.class.getName()).log(Level.SEVERE, null, ex);
             }
         }
         inputStreams[EXTRA_FX]= GameUtils.fileManager.getSound(fileName);
         setStream(EXTRA_FX);
    }

    @Override
    public void guardHey() {
        // nextInt(10) returns 0 to 9, and only 6 to 9 queue the shout, so each call has a 40%
        // chance.
        if (GameUtils.rnd.nextInt(10)>5) {
            setStream(GUARD_HEY);
        }
    }

    @Override
    public void punch() {
        setStream(PUNCH);
    }

    @Override
    public void pain() {
        setStream(PAIN);
    }

    @Override
    public void alarm() {
        setStream(ALARM);
    }

    @Override
    public void gotTreasure() {
        setStream(TREASURE);
    }

    @Override
    public void guardWonder() {
        setStream(GUARD_MMM);
    }

    @Override
    public void hardFootStep() {
        setStream(HARD_STEPS);
    }

    @Override
    public void levelFailure() {
        setStream(GAME_FAIL);
    }

    @Override
    public void levelSuccess() {
        setStream(GAME_SUCCESS);
    }

    @Override
    public void miniGameStart() {
        setStream(MINI_START);
    }

    @Override
    public void miniGameSuccess() {
        setStream(MINI_SUCCESS);
    }

    @Override
    public void nearCamera() {
        setStream(CAMERA);
    }

    @Override
    public void nearGuard(short range) {
        switch (range) {
            case 0:
                setStream(GUARD_YAWN);
                break;
            case 1:
                setStream(GUARD_SNEEZE);
                break;
            case 2:
                setStream(GUARD_COUGH);
                break;
            default:
        }
    }

    @Override
    public void use() {
        setStream(USE);
    }

    @Override
    public void nearLaser() {
        setStream(LASER);
    }

    @Override
    public void hit() {
        setStream(HIT);
    }

    @Override
    public void miss() {
        setStream(MISS);
    }

    @Override
    public void softFootStep() {
        setStream(SOFT_STEPS);
    }

    @Override
    public void startMusic() {
        synchronized (STREAM_LOCK) {
            if (!active) {
                // Picks TRACK1, TRACK2 or TRACK3.
                streamIndexOne = GameUtils.rnd.nextInt(3) + TRACK1;
                // Music uses a single low-rate (11025 Hz) device, and nothing feeds streamIndexTwo
                // in music mode.
                musicStreamDevice = new AndroidStreamAudioDevice(false);
                musicMode = true;
                start();
            }
        }
    }

    @Override
    public void startFx() {
        synchronized (STREAM_LOCK) {
            if (!active) {
                streamIndexOne = -1;
                streamIndexTwo = -1;
                // Two high-rate devices let two sounds play at once, one per slot.
                fxStreamDeviceOne = new AndroidStreamAudioDevice(true);
                fxStreamDeviceTwo = new AndroidStreamAudioDevice(true);
                musicMode = false;
                start();
            }
        }
    }

    @Override
    public void stop() {
        // The flags are cleared first. A SoundThread turn that gets the lock afterwards sees
        // active false and skips the devices, which are now null.
        synchronized (STREAM_LOCK) {
            musicMode = false;
            active = false;
            if (musicStreamDevice!= null) {
                musicStreamDevice.release();
                musicStreamDevice = null;
            }
            if (fxStreamDeviceOne!= null) {
                fxStreamDeviceOne.release();
                fxStreamDeviceOne = null;
            }
            if (fxStreamDeviceTwo!= null) {
                fxStreamDeviceTwo.release();
                fxStreamDeviceTwo = null;
            }
            release();
        }
        // The wait happens outside the lock because the thread may be blocked entering
        // STREAM_LOCK. Holding the lock here would stop it from ever ending its turn.
        if (soundThread != null) {
            while (soundThread.isAlive()) {
                try {
                    Thread.sleep(SOUND_BUFFER_SLEEP);
                } catch (InterruptedException ex) {
                    Logger.getLogger(AndroidStreamSound.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            soundThread = null;
        }
    }

    class SoundThread extends Thread {
        /**
         * flip toggles each turn, so the two slots get alternate turns. In music mode only
         * slot-one turns write, so the music device gets a block every other turn.
         */
        boolean flip;

        @Override
        public void run() { // the method that will be called with start()
            while (active) {
                try {
                    synchronized (STREAM_LOCK) {
                        // active is checked again under the lock because stop may have run after
                        // the loop test and released the devices.
                        if (active) {
                            flip = !flip;
                            if (flip) {
                                if (streamIndexOne != -1) {
                                    if (musicMode) {
                                        streamIndexOne = channel(streamIndexOne, musicStreamDevice);
                                    } else {
                                        streamIndexOne = channel(streamIndexOne, fxStreamDeviceOne);
                                    }
                                } else {
                                    if (musicMode) {
                                        musicStreamDevice.emptyBuffer();
                                    } else {
                                        fxStreamDeviceOne.emptyBuffer();
                                    }
                                }
                            } else if (!musicMode){
                                // Slot two plays only when Quality.highQuality is set. Otherwise
                                // device two gets silence, and streamIndexTwo stays as it is until
                                // setStream displaces it.
                                if (streamIndexTwo != -1 && Quality.highQuality) {
                                    streamIndexTwo = channel(streamIndexTwo, fxStreamDeviceTwo);
                                } else {
                                    fxStreamDeviceTwo.emptyBuffer();
                                }
                            }
                        }
                    }
                } catch (IOException ex) {
                    Logger.getLogger(AndroidStreamSound.class.getName()).log(Level.SEVERE, null, ex);
                }

                try {
                    Thread.sleep(SOUND_BUFFER_SLEEP);
                } catch (InterruptedException ex) {
                    Logger.getLogger(AndroidStreamSound.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }

        /**
         * Writes one block of the stream at channelIndex to device. It returns the index the slot
         * should hold next: the same index while data remains, -1 once an effect ends, or another
         * track in music mode.
         */
        private int channel(int  channelIndex, AndroidStreamAudioDevice device) throws IOException {
            InputStream channel = inputStreams[channelIndex];
            if (channel != null && device != null) {
                // read returns up to 16384 bytes, or -1 at end of stream. device.buffer pads a
                // short read with silence.
                int size = channel.read(buffer);
                if (size != -1) {
                    device.buffer(buffer, size);
                } else {
                    // EXTRA_FX is closed because extraFx opens a fresh stream for each use. Other
                    // entries stay open so the same event can play them again.
                    if (channelIndex==EXTRA_FX) {
                        channel.close();
                    } else {
                        // we're looping so lets reset the stream
                        channel.reset();
                    }
                    if (musicMode) {
                        // pick a different random track
                        int nextTrack = GameUtils.rnd.nextInt(3) + TRACK1;
                        // Redraws until the track differs from the one that ended: after 22, only
                        // 21 or 23 is accepted.
                        while (nextTrack == channelIndex) {
                            nextTrack = GameUtils.rnd.nextInt(3) + TRACK1;
                        }
                        channelIndex=nextTrack;
                        channel = inputStreams[channelIndex];
                        // The new track's first block is written at once, so the turn that hit the
                        // end still plays sound.
                        device.buffer(buffer, channel.read(buffer));
                    } else {
                        // The slot is freed and silence is queued, which leaves room for setStream
                        // to fill the slot with any sound.
                        channelIndex=-1;
                        device.emptyBuffer();
                    }
                }
            } else {
                // A missing stream or device leaves the index unchanged. If a device exists, it
                // still gets a silent block.
                if (device != null) {
                    device.emptyBuffer();
                }
            }
            return channelIndex;
        }
    }
}
