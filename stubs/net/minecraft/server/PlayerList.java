// Stand-in for Minecraft's PlayerList: the players online and the simulation distance.
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public record PlayerList(List<Player> getPlayers, int getSimulationDistance) {
}
