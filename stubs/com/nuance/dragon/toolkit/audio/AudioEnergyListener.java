// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: told the energy of each chunk.
package com.nuance.dragon.toolkit.audio;

public interface AudioEnergyListener {
    void a(float energyDb, boolean voiceActive);
}
