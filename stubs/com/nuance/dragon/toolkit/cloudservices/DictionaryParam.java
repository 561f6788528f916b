// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a named dictionary sent with a request.
package com.nuance.dragon.toolkit.cloudservices;

import com.nuance.dragon.toolkit.data.Data;

public class DictionaryParam {
    public final String name;
    public final Data.Dictionary dictionary;

    public DictionaryParam(String name, Data.Dictionary dictionary) {
        this.name = name;
        this.dictionary = dictionary;
    }
}
