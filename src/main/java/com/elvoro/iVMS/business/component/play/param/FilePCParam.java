/*
 * Play parameters holding a surface and a file path, with device and channel null.
 */
package com.elvoro.iVMS.business.component.play.param;

public class FilePCParam extends BasePCParam {

    public String filePath;

    public FilePCParam (Object surface, String filePath) {
        super(surface, null, null);
        this.filePath = filePath;
    }
}
