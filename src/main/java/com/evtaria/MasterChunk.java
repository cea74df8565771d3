/*
 * Holds, per dimension type, an ordered list of block edits in chunk-relative coordinates and
 * replays them into chunks. Each task gets an increasing id, and chunkProgress stores the last id
 * applied to each chunk. apply therefore replays only the tasks added since that chunk's last
 * pass. Recording a new edit at a position drops the old task there and appends the new one, so
 * the list holds at most one task per position. Multi-block groups make a break at any member
 * clear every member. State is saved to NBT and read back in two steps, because task block states
 * need a level's registry to resolve.
 */
package com.evtaria;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.TagValueInput;

@SuppressWarnings("ALL")
public class MasterChunk {

    // region Fields
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("evtaria");

    /**
     * Keyed by dimension type, so all levels of one type share a single master and its task list.
     */
    private static final java.util.Map<net.minecraft.world.level.dimension.DimensionType, MasterChunk> instances = new java.util.HashMap<>();

    /**
     * True only while apply(level, chunk) runs; the finally block resets it even if a task throws.
     */
    public static boolean applying = false;

    private int height;
    /**
     * Chunk position to the id of the last task applied there; an absent chunk has received
     * nothing yet.
     */
    private final java.util.Map<net.minecraft.world.level.ChunkPos, Integer> chunkProgress = new java.util.HashMap<>();
    private final List<MultiBlock> multiBlocks = new ArrayList<>();
    /**
     * Kept in ascending id order, because tasks are only ever appended with a fresh, larger id or
     * removed.
     */
    private List<MasterChunkTask> tasks = new ArrayList<>();

    /**
     * Task tags read by fromNbt, held until initializeTasks can resolve their block states.
     */
    private net.minecraft.nbt.ListTag rawTasksToLoad = new net.minecraft.nbt.ListTag();

    /**
     * Id for the next task; after loading it is one past the largest saved id.
     */
    private int nextTaskId = 0;
    // endregion fields

    // region Static Methods
    public static MasterChunk getFor(ServerLevel level) {
        // The height comes from whichever level of the type asks first.
        return instances.computeIfAbsent(level.dimensionType(), key -> new MasterChunk(level.getHeight()));
    }

    public static void set(DimensionType dim, MasterChunk chunk) {
        // Passing null removes the entry, so the next getFor builds a fresh empty master for that
        // type.
        if (chunk == null)
            instances.remove(dim);
        else
            instances.put(dim, chunk);
    }
    // endregion static methods

    // region Constructors
    public MasterChunk() {
        // Used by the saved-data factories; fromNbt replaces this height with the saved one.
        init(384);
    }

    public MasterChunk(int height) {
        init(height);
    }

    /**
     * Sets the height and empties the task list, so a later fromNbt starts from no tasks.
     */
    private void init(int height) {
        this.height = height;
        if (tasks == null)
            tasks = new ArrayList<>(256 * height);
        else
            tasks.clear();
    }
    // endregion constructors

    // region Block Management
    public boolean replaceBlock(BlockPos pos, BlockState state) {
        // Spawner blocks are refused unless spawner copying is on; the air recorded by removeBlock
        // always passes.
        if (!isBlockAllowed(state)) return false;
        LOGGER.debug("Setting block in MasterChunk at {} {} {}", pos.getX(), pos.getY(), pos.getZ());
        addTaskToReplaceBlock(pos, state);
        return true;
    }

    private void addTaskToReplaceBlock(BlockPos pos, BlockState state) {
        MasterChunkTask task = new MasterChunkTask(nextTaskId, pos, state);

        // Dropping the old task and appending the new one with a higher id means chunks already
        // past the old task still get the new state. Example: tasks 0 at A and 1 at B, chunk
        // progress 1; replacing A removes 0 and adds 2, and the next apply starts after B and runs
        // task 2.
        removePreviousTask(pos);

        tasks.add(task);
        nextTaskId++;
    }

    private void removePreviousTask(BlockPos pos) {
        // Scanning stops at the first match, which is enough while each position holds at most one
        // task.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            MasterChunkTask task = tasks.get(i);
            if (task.blockPos.equals(pos)) {
                tasks.remove(i);
                return;
            }
        }
    }

    /**
     * A break is stored as an air task rather than by deleting the task, so chunks that already
     * got the block are cleared too.
     */
    public void removeBlock(BlockPos pos) {
        MultiBlock multi = findContainingMultiBlock(pos);
        if (multi == null) {
            replaceBlock(pos, Blocks.AIR.defaultBlockState());
        } else {
            for (BlockPos p : multi.getPositions())
                replaceBlock(p, Blocks.AIR.defaultBlockState());
            // The group is dropped once cleared, so a later break at a former member records only
            // that one position.
            multiBlocks.remove(multi);
        }
    }

    private MultiBlock findContainingMultiBlock(BlockPos pos) {
        // Returns the first group containing the position, or null if none does.
        return multiBlocks.stream().filter(mb -> mb.contains(pos)).findFirst().orElse(null);
    }

    public void addMultiBlock(MultiBlock mb) {
        multiBlocks.add(mb);
    }
    // endregion block management

    // region Entity Management
    public boolean updateBlockEntity(BlockPos relativePos, net.minecraft.nbt.CompoundTag beTag) {
        // Changes only a position that already has a task; with no task there it returns false and
        // records nothing.
        for (int i = 0; i < tasks.size(); i++) {
            MasterChunkTask task = tasks.get(i);
            if (!task.blockPos.equals(relativePos)) continue;

            // Returns false when the tag is unchanged apart from its coordinates.
            if (isEntityTagEqual(task.blockEntityTag, beTag)) return false;

            tasks.remove(i);
            // Re-appended with a new id and the old block state, so every chunk, including ones
            // already past the old task, gets the new tag.
            tasks.add(new MasterChunkTask(nextTaskId, relativePos, task.blockState, beTag));
            nextTaskId++;
            return true;
        }
        return false;
    }

    private boolean isEntityTagEqual(net.minecraft.nbt.CompoundTag tagA, net.minecraft.nbt.CompoundTag tagB) {
        if (tagA == tagB)
            return true;
        if (tagA == null || tagB == null)
            return false;

        // Copies are edited so the stored tags keep their coordinates.
        net.minecraft.nbt.CompoundTag copyA = tagA.copy();
        net.minecraft.nbt.CompoundTag copyB = tagB.copy();

        // Coordinates differ per chunk, so they are left out of the comparison.
        copyA.remove("x");
        copyA.remove("y");
        copyA.remove("z");

        copyB.remove("x");
        copyB.remove("y");
        copyB.remove("z");

        return copyA.equals(copyB);
    }
    // endregion entity management

    // region Validation
    private boolean isBlockAllowed(BlockState state) {
        // Any block passes while spawner copying is on; otherwise only spawners are refused.
        return EvtariaMod.copySpawners || state.getBlock() != Blocks.SPAWNER;
    }
    // endregion validation

    // region Applying
    public void apply(ServerLevel level, LevelChunk chunk) {
        if (tasks.isEmpty()) return;

        applying = true;
        try {
            net.minecraft.world.level.ChunkPos chunkPos = chunk.getPos();
            Integer lastId = chunkProgress.get(chunkPos);
            // With no entry every task runs; otherwise it starts at the first task whose id is
            // above the recorded one.
            int startIdx = lastId == null ? 0 : findNextTaskIndex(lastId);
            // Returning here still runs the finally block.
            if (startIdx >= tasks.size())
                return; // work is already finished

            for (int i = startIdx; i < tasks.size(); i++) {
                apply(tasks.get(i), level, chunk);
            }
            // The id of the last task in the list becomes the chunk's progress, so the next call
            // starts after it.
            chunkProgress.put(chunkPos, tasks.get(tasks.size() - 1).id);
        } finally {
            applying = false;
        }
    }

    /**
     * Relies on ascending ids: it finds the last task with id at most lastId and returns the index
     * after it. Example: ids [2,5,9] with lastId 6 gives index 2, so only task 9 runs; a lastId
     * below every id gives 0.
     */
    private int findNextTaskIndex(int lastId) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).id <= lastId)
                return i + 1;
        }
        return 0;
    }

    private void apply(MasterChunkTask task, ServerLevel level, LevelChunk chunk) {
        // X and Z are offsets from the chunk's minimum block; Y is stored absolute and used as is.
        BlockPos absolute = new BlockPos(
                chunk.getPos().getMinBlockX() + task.blockPos.getX(),
                task.blockPos.getY(),
                chunk.getPos().getMinBlockZ() + task.blockPos.getZ()
        );
        BlockState current = level.getBlockState(absolute);

        // Block states are shared instances per state, so identity is equality here. Blocks with
        // negative destroy speed are never overwritten.
        if (!isSameBlock(task.blockState, current) && canBeReplaced(current)) {
            // Updates neighbours and sends the change to clients.
            level.setBlock(absolute, task.blockState, Block.UPDATE_ALL);
            current = task.blockState;
        }

        // The tag is loaded only where a block entity already exists at the target, for example
        // after the state above was placed.
        if (task.blockEntityTag != null) {
            var be = level.getBlockEntity(absolute);
            if (be != null) {
                net.minecraft.nbt.CompoundTag targetTag = task.blockEntityTag.copy();
                // Coordinates are rewritten so the loaded entity matches its own position in this
                // chunk.
                targetTag.putInt("x", absolute.getX());
                targetTag.putInt("y", absolute.getY());
                targetTag.putInt("z", absolute.getZ());

                be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), targetTag));
                be.setChanged();

                // Marks the position changed so the block-entity data is sent to clients.
                level.getChunkSource().blockChanged(absolute);
            }
        }
    }

    private boolean isSameBlock(BlockState a, BlockState b) {
        return a == b;
    }

    private boolean canBeReplaced(BlockState state) {
        return !isIndestructible(state);
    }

    private boolean isIndestructible(BlockState state) {
        // A negative destroy speed is how unbreakable blocks are marked.
        return state.getDestroySpeed(null, null) < 0;
    }
    // endregion applying

    // region Serialization
    public net.minecraft.nbt.CompoundTag toNbt() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putInt("Height", this.height);
        tag.put("ChunkProgress", serializeChunkProgress());
        tag.put("Tasks", serializeTasks());
        tag.put("MultiBlocks", serializeMultiBlocks());
        return tag;
    }

    public void fromNbt(net.minecraft.nbt.CompoundTag tag) {
        // A missing height reads as 0, and init also clears the current tasks.
        init(tag.getInt("Height").orElse(0));
        deserializeChunkProgress(tag.getList("ChunkProgress").orElse(new net.minecraft.nbt.ListTag()));
        // Kept raw because block states cannot be read without a level's registry.
        rawTasksToLoad = tag.getList("Tasks").orElse(new net.minecraft.nbt.ListTag());
        deserializeMultiBlocks(tag.getList("MultiBlocks").orElse(new net.minecraft.nbt.ListTag()));
        // Deserialize tasks AFTER chunk progress and level are known
    }

    public void initializeTasks(ServerLevel level) {
        deserializeTasks(rawTasksToLoad, level);
    }

    private net.minecraft.nbt.ListTag serializeChunkProgress() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        chunkProgress.forEach((pos, id) -> {
            net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
            // Shifting the chunk's minimum block right by 4 gives back the chunk coordinate; chunk
            // -2 has minimum block -32, and -32 >> 4 is -2.
            entry.putInt("X", pos.getMinBlockX() >> 4);
            entry.putInt("Z", pos.getMinBlockZ() >> 4);
            entry.putInt("LastTaskId", id);
            list.add(entry);
        });
        return list;
    }

    private void deserializeChunkProgress(net.minecraft.nbt.ListTag list) {
        chunkProgress.clear();
        for (int i = 0; i < list.size(); i++) {
            // Missing or malformed entries default to chunk (0,0) with progress 0.
            net.minecraft.nbt.CompoundTag entry = list.getCompound(i).orElse(new net.minecraft.nbt.CompoundTag());
            net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(entry.getInt("X").orElse(0), entry.getInt("Z").orElse(0));
            int id = entry.getInt("LastTaskId").orElse(0);
            chunkProgress.put(pos, id);
        }
    }

    private net.minecraft.nbt.ListTag serializeTasks() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (MasterChunkTask task : tasks) {
            net.minecraft.nbt.CompoundTag t = new net.minecraft.nbt.CompoundTag();
            t.putInt("TaskId", task.id);
            t.putInt("X", task.blockPos.getX());
            t.putInt("Y", task.blockPos.getY());
            t.putInt("Z", task.blockPos.getZ());
            t.put("TaskBlockState", NbtUtils.writeBlockState(task.blockState));
            if (task.blockEntityTag != null) {
                t.put("BlockEntityTag", task.blockEntityTag);
            }
            list.add(t);
        }
        return list;
    }

    private void deserializeTasks(net.minecraft.nbt.ListTag list, ServerLevel level) {
        // Clears first, so calling this again replaces the task list rather than adding to it.
        tasks.clear();
        nextTaskId = 0;

        // Throws if the block registry cannot be found in the level's registries.
        Registry<Block> lookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);

        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag t = list.getCompound(i).orElse(new net.minecraft.nbt.CompoundTag());
            int id = t.getInt("TaskId").orElse(0);
            BlockPos pos = new BlockPos(
                t.getInt("X").orElse(0),
                t.getInt("Y").orElse(0),
                t.getInt("Z").orElse(0)
            );
            BlockState state = NbtUtils.readBlockState(lookup, t.getCompound("TaskBlockState").orElse(new net.minecraft.nbt.CompoundTag()));
            // Null when the task had no block-entity tag, matching the serializer, which writes
            // the key only when present.
            net.minecraft.nbt.CompoundTag beTag = t.getCompound("BlockEntityTag").orElse(null);
            tasks.add(new MasterChunkTask(id, pos, state, beTag));

            // Keeps nextTaskId past every loaded id; for example, ids 3 and 7 give 8.
            if (id >= nextTaskId)
                nextTaskId = id + 1;
        }
    }

    private net.minecraft.nbt.ListTag serializeMultiBlocks() {
        net.minecraft.nbt.ListTag outer = new net.minecraft.nbt.ListTag();
        for (MultiBlock mb : multiBlocks) {
            net.minecraft.nbt.ListTag inner = new net.minecraft.nbt.ListTag();
            for (BlockPos pos : mb.getPositions()) {
                net.minecraft.nbt.CompoundTag p = new net.minecraft.nbt.CompoundTag();
                p.putInt("X", pos.getX());
                p.putInt("Y", pos.getY());
                p.putInt("Z", pos.getZ());
                inner.add(p);
            }
            outer.add(inner);
        }
        return outer;
    }

    private void deserializeMultiBlocks(net.minecraft.nbt.ListTag outer) {
        multiBlocks.clear();
        for (int i = 0; i < outer.size(); i++) {
            // Each inner list is one group, holding the positions of its members.
            net.minecraft.nbt.ListTag inner = outer.getList(i).orElse(new net.minecraft.nbt.ListTag());
            MultiBlock mb = new MultiBlock();
            for (int j = 0; j < inner.size(); j++) {
                net.minecraft.nbt.CompoundTag p = inner.getCompound(j).orElse(new net.minecraft.nbt.CompoundTag());
                BlockPos pos = new BlockPos(p.getInt("X").orElse(0), p.getInt("Y").orElse(0), p.getInt("Z").orElse(0));
                mb.addBlockAt(pos);
            }
            multiBlocks.add(mb);
        }
    }
    // endregion serialization
}
