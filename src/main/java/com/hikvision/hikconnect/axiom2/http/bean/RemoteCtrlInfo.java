/*
 * Holds a key fob's settings and key lists; copy() duplicates it for editing.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 钥匙扣
 */
public class RemoteCtrlInfo implements Serializable {

    private static final long serialVersionUID = -8786033127242465134L;

    public int id;
    public String relatedNetUserName;
    public String seq;
    public String name;
    public Boolean enabled;
    public List<SelKeyItemReq> SelKeyList;
    public List<CombKeyItemReq> CombKeyList;
    public List<String> right;
    public List<Integer> subSystem;
    public String factory;
    public String status;
    public List<Integer> supportAssociatedRelay;
    public Boolean alarmVoicePromptEnabled;

    /**
     * Carries only id, seq, name, enabled and the four lists; the other fields, for example status
     * and factory, stay null on the copy.
     */
    public RemoteCtrlInfo copy(){
        RemoteCtrlInfo info = new RemoteCtrlInfo();
        info.id = this.id;
        info.seq = this.seq;
        info.name = this.name;
        info.enabled = this.enabled;
        // Each list is new but its elements are shared: Strings and Integers are immutable, and
        // the key item objects are the same instances.
        if(subSystem != null){
            info.subSystem = new ArrayList<>();
            info.subSystem.addAll(subSystem);
        }
        if(this.right != null){
            info.right = new ArrayList<>();
            info.right.addAll(this.right);
        }
        if(SelKeyList != null){
            info.SelKeyList = new ArrayList<>();
            info.SelKeyList.addAll(SelKeyList);
        }
        if(CombKeyList!= null){
            info.CombKeyList = new ArrayList<>();
            info.CombKeyList.addAll(CombKeyList);
        }
        return info;
    }
}
