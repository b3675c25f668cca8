package com.elvoro.iVMS.business.component.play.pc;

/**
 * A captured picture: the JPEG bytes (the first size bytes of data are valid) and its size in
 * pixels.
 */
public class JpegData {

    public byte[] data;

    public int size;

    public int width;

    public int height;
}
