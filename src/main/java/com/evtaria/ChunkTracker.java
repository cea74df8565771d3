/*
 * Chunk load and unload events keep two sets per level: the loaded chunks, and the subset still
 * waiting for a MasterChunk pass. scheduleUpdate refills the waiting set from the loaded one for
 * every level of a dimension type. At the end of each server tick the waiting set is drained, but
 * only for chunks within simulation distance of some player. Out-of-range chunks stay pending
 * until a player comes near or they unload. All sets are concurrent key sets, so adds made while
 * the tick loop iterates do not break the iteration.
 */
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
 * Tracks loaded chunks per level, plus a dirty subset that the tick loop feeds to the dimension
 * type's MasterChunk under a time budget.
 */
public class ChunkTracker {
    /**
     * Checked after each chunk rather than before, so a single slow apply can exceed it and at
     * least one chunk is always attempted per level.
     */
    private static final long MAX_CHUNK_UPDATE_TIME_MS = 5;

    /**
     * Keyed by level, so levels sharing a dimension type keep their own chunks.
     */
    private final Map<ServerLevel, Set<ChunkPos>> trackedChunks = new ConcurrentHashMap<>();
    private final Map<ServerLevel, Set<ChunkPos>> dirtyChunks = new ConcurrentHashMap<>();

    public void register() {
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk, loadGeneratedChunk) -> trackChunk(world, chunk.getPos()));
        ServerChunkEvents.CHUNK_UNLOAD.register((world, chunk) -> untrackChunk(world, chunk.getPos()));

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            if (!EvtariaMod.enabled) return;
            // Distance in chunks, compared below with the square (Chebyshev) distance from each
            // player's chunk.
            int simDistance = server.getPlayerList().getSimulationDistance();
            for (ServerLevel level : server.getAllLevels()) {
                Set<ChunkPos> dirty = getDirtyChunks(level);
                if (dirty.isEmpty()) continue;

                Set<ChunkPos> processed = new HashSet<>();
                MasterChunk master = MasterChunk.getFor(level);

                long start = System.currentTimeMillis();
                for (ChunkPos pos : dirty) {
                    boolean inSim = level.players().stream().anyMatch(player -> {
                        ChunkPos pc = player.chunkPosition();
                        // Example: chunk (10,3) with a player in chunk (6,5) gives max(4,2) = 4,
                        // which is within a simulation distance of 10.
                        return Math.max(Math.abs(pos.x() - pc.x()), Math.abs(pos.z() - pc.z())) <= simDistance;
                    });
                    if (inSim) {
                        LevelChunk chunk = level.getChunk(pos.x(), pos.z());
                        if (chunk != null) {
                            master.apply(level, chunk);
                        }

                        // Marked processed even when getChunk returned null, so such a position
                        // leaves the dirty set anyway.
                        processed.add(pos);
                    }
                    // Breaking here leaves the unvisited dirty chunks for later ticks, since only
                    // processed ones are removed.
                    if (System.currentTimeMillis() - start > MAX_CHUNK_UPDATE_TIME_MS)
                        break;
                }
                // Removal happens after the loop so the set is not changed by this code while it
                // is being iterated.
                dirty.removeAll(processed);
            }
        });
    }

    /**
     * A newly loaded chunk is also marked dirty so it catches up on all MasterChunk tasks it has
     * not yet received.
     */
    private void trackChunk(ServerLevel level, ChunkPos pos) {
        getTrackedChunks(level).add(pos);
        getDirtyChunks(level).add(pos);
    }

    /**
     * Unloading drops the chunk from both sets; it is marked dirty again when it next loads.
     */
    private void untrackChunk(ServerLevel level, ChunkPos pos) {
        getTrackedChunks(level).remove(pos);
        getDirtyChunks(level).remove(pos);
    }

    private Set<ChunkPos> getTrackedChunks(ServerLevel level) {
        // Creates the set on first use, so callers never get null for an unseen level.
        return trackedChunks.computeIfAbsent(level, k -> ConcurrentHashMap.newKeySet());
    }

    private Set<ChunkPos> getDirtyChunks(ServerLevel level) {
        return dirtyChunks.computeIfAbsent(level, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * Marks every tracked chunk of the dimension type dirty, in each level of that type, since any
     * change to the master can affect all of them.
     */
    public void scheduleUpdate(ServerLevel level) {
        DimensionType dim = level.dimensionType();
        // Only levels that have tracked at least one chunk appear in the map, so others are
        // skipped.
        trackedChunks.forEach((other, tracked) -> {
            if (other.dimensionType().equals(dim)) getDirtyChunks(other).addAll(tracked);
        });
    }

    /**
     * Read-only view backed by the live set, so it reflects later loads and unloads.
     */
    public Set<ChunkPos> getTrackedChunksFor(ServerLevel level) {
        return Collections.unmodifiableSet(getTrackedChunks(level));
    }
}
