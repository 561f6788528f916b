// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: what a recognition asks for.
package com.nuance.dragon.toolkit.cloudservices.recognizer;

import java.util.ArrayList;
import java.util.List;

import com.nuance.dragon.toolkit.cloudservices.DictionaryParam;
import com.nuance.dragon.toolkit.data.Data;

public class RecogSpec {
    public final String command;
    public final Data.Dictionary settings;
    public final String audioParam;
    public final List<DictionaryParam> params = new ArrayList<DictionaryParam>();

    public RecogSpec(String command, Data.Dictionary settings, String audioParam) {
        this.command = command;
        this.settings = settings;
        this.audioParam = audioParam;
    }

    public void addParam(DictionaryParam param) {
        params.add(param);
    }
}
