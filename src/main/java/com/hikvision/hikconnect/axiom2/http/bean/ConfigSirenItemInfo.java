package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one siren, under the "Siren" key.
 */
public class ConfigSirenItemInfo implements Serializable {
    public SirenInfo Siren;
}
