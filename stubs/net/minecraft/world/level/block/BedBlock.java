// Stand-in for Minecraft's BedBlock: the property that tells a bed's two parts apart.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock {
    public static final Property<BedPart> PART = new Property<>("part", BedPart.FOOT, BedPart.HEAD);
}
