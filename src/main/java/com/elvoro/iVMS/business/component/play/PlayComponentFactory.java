/*
 * Picks the play component from the runtime type of the parameter object: playback parameters
 * build PlayBackPC4500, file parameters build FilePC, and any other type, including null, yields
 * null.
 */
package com.elvoro.iVMS.business.component.play;

import com.elvoro.iVMS.business.component.play.param.BasePCParam;
import com.elvoro.iVMS.business.component.play.param.FilePCParam;
import com.elvoro.iVMS.business.component.play.param.PlayBackPCParam4500;
import com.elvoro.iVMS.business.component.play.pc.FilePC;
import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;
import com.elvoro.iVMS.business.component.play.pc.PlayBackPC4500;

public class PlayComponentFactory {

    public static IPlayComponent createComponent(BasePCParam param) {
        if (param instanceof PlayBackPCParam4500) {
            return new PlayBackPC4500(param);
        } else if (param instanceof FilePCParam) {
            return new FilePC(param);
        }

        return null;
    }
}
