package com.evtaria;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Tracks loaded chunks per dimension type, plus a dirty subset that the tick loop feeds to the
 * dimension's MasterChunk under a time budget.
 */
public class ChunkTracker {
    /**
     * Per level, per tick. It is checked only after each chunk, so one slow chunk can overrun it.
     */
    private static final long MAX_CHUNK_UPDATE_TIME_MS = 5;

    /**
     * Keyed by dimension type, so levels sharing a type also share these sets.
     */
    private final Map<DimensionType, Set<ChunkPos>> trackedChunks = new ConcurrentHashMap<>();
    private final Map<DimensionType, Set<ChunkPos>> dirtyChunks = new ConcurrentHashMap<>();

    public void register() {
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk, loadGeneratedChunk) -> trackChunk(world, chunk.getPos()));
        ServerChunkEvents.CHUNK_UNLOAD.register((world, chunk) -> untrackChunk(world, chunk.getPos()));

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            if (!EvtariaMod.enabled) return;
            int simDistance = server.getPlayerList().getSimulationDistance();
            for (ServerLevel level : server.getAllLevels()) {
                DimensionType dim = level.dimensionType();
                Set<ChunkPos> dirty = getDirtyChunks(dim);
                if (dirty.isEmpty()) continue;

                Set<ChunkPos> processed = new HashSet<>();
                MasterChunk master = MasterChunk.getFor(level);

                long start = System.currentTimeMillis();
                for (ChunkPos pos : dirty) {
                    // Chebyshev distance in chunks: with the player in (0,0) and distance 10,
                    // chunk (10,-10) counts and (11,0) does not.
                    boolean inSim = level.players().stream().anyMatch(player -> {
                        ChunkPos pc = player.chunkPosition();
                        return Math.max(Math.abs(pos.x() - pc.x()), Math.abs(pos.z() - pc.z())) <= simDistance;
                    });
                    // Chunks out of range stay dirty and are retried on a later tick.
                    if (inSim) {
                        LevelChunk chunk = level.getChunk(pos.x(), pos.z());
                        if (chunk != null) {
                            master.apply(level, chunk);
                        }

                        processed.add(pos);
                    }
                    if (System.currentTimeMillis() - start > MAX_CHUNK_UPDATE_TIME_MS)
                        break;
                }
                // Only processed chunks leave the set; those skipped or cut off by the budget wait
                // for a later tick.
                dirty.removeAll(processed);
            }
        });
    }

    private void trackChunk(ServerLevel level, ChunkPos pos) {
        DimensionType dim = level.dimensionType();
        getTrackedChunks(dim).add(pos);
        getDirtyChunks(dim).add(pos);
    }

    private void untrackChunk(ServerLevel level, ChunkPos pos) {
        DimensionType dim = level.dimensionType();
        getTrackedChunks(dim).remove(pos);
        getDirtyChunks(dim).remove(pos);
    }

    private Set<ChunkPos> getTrackedChunks(DimensionType dim) {
        return trackedChunks.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet());
    }

    private Set<ChunkPos> getDirtyChunks(DimensionType dim) {
        return dirtyChunks.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * Marks every tracked chunk of the dimension dirty, since any change to the master can affect
     * all of them.
     */
    public void scheduleUpdate(ServerLevel level) {
        DimensionType dim = level.dimensionType();
        getDirtyChunks(dim).addAll(getTrackedChunks(dim));
    }

    /**
     * Read-only view of the live set; later loads and unloads show through it.
     */
    public Set<ChunkPos> getTrackedChunksFor(DimensionType dim) {
        return Collections.unmodifiableSet(getTrackedChunks(dim));
    }
}
