package com.landato.whiteglove.main.custom;

import java.io.InputStream;

/**
 * Platform specific access to the game's files.
 */
public interface CustomFileManager {
    /**
     * get the image file
     * @param name file name, without specifying the path
     * @param special
     *             tells whether it is special level or not
     * @return the input stream
     */
    InputStream getImage(String name, boolean special);
    
    /**
     * get the config file
     * @param name file name
     * @param classic classic pattern (vs. engine) 
     * @return the input stream
     */
    InputStream getConfig(String name, boolean classic);

    /**
     * get the sound file
     * 
     * @param name file name, 
     * @return the input stream
     */
    InputStream getSound(String name);
}
