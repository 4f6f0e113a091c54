/*
 * Serves game assets packaged in the app through an AssetManager: images come from the images/
 * folder, sounds from sounds/, and config files are opened by their given path only after a size
 * check. Each getter returns an open stream that the caller must close, or null when opening fails
 * with an IOException, whose stack trace is printed. The external flag is supported by none of
 * them, and passing true throws UnsupportedOperationException.
 */
package com.landato.whiteglove.android;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.landato.whiteglove.main.custom.CustomFileManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * FileManager for Android
 * @see CustomFileManager
 */
class AndroidFileManager implements CustomFileManager {

    /**
     * Exact byte length a config asset must have; getConfig refuses any other size.
     */
    public static final int CONFIG_FILE_SIZE = 37367;
    AssetManager assetManager;

    public AndroidFileManager(AssetManager assets) {
        assetManager = assets;
    }

    public InputStream getImage(String text, boolean external) {
        InputStream is = null;
        if (!external) {
            try {
                is = assetManager.open("images/" + text);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }
        return is;
    }

    public InputStream getSound(String text) {
        InputStream is = null;
        try {
            is = assetManager.open("sounds/" + text);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return is;
    }

    public InputStream getConfig(String text, boolean external) {
        InputStream is = null;
        if (!external) {
            try {
                // The descriptor is used only to read the length and is closed before the stream
                // is opened; an IOException here also yields null.
                AssetFileDescriptor fd = assetManager.openFd(text);
                long length = fd.getLength();
                fd.close();
                if(length == CONFIG_FILE_SIZE){
                    is = assetManager.open(text);
                }else{
                    // A size mismatch is an unchecked exception, so the IOException handler does
                    // not catch it and it reaches the caller.
                    throw new RuntimeException("Corrupt game files!");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }
        return is;
    }
}
