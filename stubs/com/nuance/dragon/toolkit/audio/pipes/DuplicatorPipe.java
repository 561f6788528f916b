// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: passes each chunk on to every sink.
package com.nuance.dragon.toolkit.audio.pipes;

import com.nuance.dragon.toolkit.audio.AudioPipe;

public class DuplicatorPipe<T> extends AudioPipe<T> {
}
