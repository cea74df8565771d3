// Stand-in for Minecraft's ServerChunkCache: no client exists, so a changed block is sent to nobody.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache {
    public void blockChanged(BlockPos pos) {
    }
}
