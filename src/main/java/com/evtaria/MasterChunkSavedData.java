/*
 * Wraps one MasterChunk so a level's saved-data storage can hold it. The codec in
 * WorldEventHandler converts it to and from NBT.
 */
package com.evtaria;

import net.minecraft.world.level.saveddata.SavedData;

public class MasterChunkSavedData extends SavedData {
    private final MasterChunk masterChunk;

    public MasterChunkSavedData(MasterChunk masterChunk) {
        this.masterChunk = masterChunk;
    }

    public MasterChunk getMasterChunk() {
        return masterChunk;
    }
}
