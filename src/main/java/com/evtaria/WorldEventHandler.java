/*
 * When a level loads, its MasterChunk is read from saved data and its tasks are resolved. The
 * master is then installed for the dimension type and every tracked chunk of that type is marked
 * dirty. On level unload and on server stop, the current master is written back. The saved data is
 * a compound holding the master's NBT under "master".
 */
package com.evtaria;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedDataType;

public class WorldEventHandler {
    private final ChunkTracker chunkTracker;

    public WorldEventHandler(ChunkTracker tracker) {
        this.chunkTracker = tracker;
    }

    public void register() {
        ServerLevelEvents.LOAD.register((server, level) -> {
            if (!level.isClientSide()) {
                loadMasterChunk(level);
                // Marks the tracked chunks of every level of this dimension type, so they replay
                // against the loaded tasks.
                chunkTracker.scheduleUpdate(level);
            }
        });

        ServerLevelEvents.UNLOAD.register((server, level) -> {
            if (!level.isClientSide()) {
                saveMasterChunk(level);
                // After saving, the entry is dropped, so a later getFor for this type starts from
                // an empty master.
                MasterChunk.set(level.dimensionType(), null);
            }
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (ServerLevel level : server.getAllLevels()) {
                saveMasterChunk(level);
            }
        });
    }

    private static final SavedDataType<MasterChunkSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("evtaria", "evtaria_data"),
            () -> new MasterChunkSavedData(new MasterChunk()),
            net.minecraft.nbt.CompoundTag.CODEC.xmap(tag -> {
                MasterChunk master = new MasterChunk();
                // A missing "master" compound gives an empty tag, which fromNbt reads as height 0
                // with no tasks, progress or groups.
                master.fromNbt(tag.getCompound("master").orElse(new net.minecraft.nbt.CompoundTag()));
                return new MasterChunkSavedData(master);
            }, savedData -> {
                net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
                tag.put("master", savedData.getMasterChunk().toNbt());
                return tag;
            }),
            null
    );

    private void loadMasterChunk(ServerLevel level) {
        // Loads the saved data from disk or creates it with the factory above.
        MasterChunkSavedData data = level.getDataStorage().computeIfAbsent(TYPE);
        MasterChunk master = data.getMasterChunk();
        // Needs the level for its block registry; before this call the loaded master has no tasks.
        master.initializeTasks(level);
        // Replaces any master already installed for this dimension type, so with several levels of
        // one type the last one loaded supplies the data.
        MasterChunk.set(level.dimensionType(), master);
    }

    private void saveMasterChunk(ServerLevel level) {
        // getFor creates an empty master when none is installed, so a save always writes
        // something.
        MasterChunk master = MasterChunk.getFor(level);
        if (master != null) {
            // A new wrapper is stored on each save, replacing the one held by the storage.
            level.getDataStorage().set(TYPE, new MasterChunkSavedData(master));
        }
    }
}
