package com.evtaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the mod, run as a user runs it: the loader stand-in starts the mod and the server stand-in, and
 * console lines go in. Chunk (0,0) holds the player at the start; x + 16 is the same spot in the next chunk.
 */
class ConsoleTest {
    private static final String DOOR_LOWER = "oak_door[half=lower,facing=north]";

    /**
     * JUnit makes a new empty folder for each test, so no saved tasks leak from one test into
     * another.
     */
    @TempDir
    Path world;

    /**
     * The server's output from "Done" on, one entry a line.
     */
    private List<String> run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher.launch(world.toString(), new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)), new PrintStream(out, true, StandardCharsets.UTF_8));
        List<String> printed = out.toString(StandardCharsets.UTF_8).lines().toList();
        // Drops the boot output, which only the JVM's first launch prints; without a Done line,
        // indexOf gives -1 and subList throws.
        return printed.subList(printed.indexOf("Done"), printed.size());
    }

    @Test
    void startInitializesTheModWhoseStatusOnlyTheSenderSees() throws Exception {
        // No [Server: ...] line follows, unlike the toggles below.
        assertEquals(List.of("Done", "Evtaria: ENABLED", "Spawner copying: DISABLED", "Stopped"), run("evtaria status"));
    }

    @Test
    void breakingHalfADoorClearsBothHalvesEverywhereButNoBedrock() throws Exception {
        // Breaking the copy at x 21 clears the original upper half and the copy at x 37; the
        // bedrock broken at (5,-64,3) reads air, yet its copy at x 21 stays bedrock.
        assertEquals(List.of("Done", "SUCCESS", "air", "air", "air", "bedrock", "Stopped"),
                run("use oak_door 5 63 3 UP", "tick 20", "break 21 64 3", "break 5 -64 3", "tick 20",
                        "show 5 65 3", "show 37 64 3", "show 5 -64 3", "show 21 -64 3"));
    }

    @Test
    void placedDoorsAndBedsReachEveryChunkWithTheirOtherHalf() throws Exception {
        // The bed at x 8, z 8 copies to chunk (-1,-1), and its north-facing head is one z lower.
        assertEquals(List.of("Done", "SUCCESS", "SUCCESS", DOOR_LOWER, "oak_door[half=upper,facing=north]",
                        "red_bed[part=foot,facing=north]", "red_bed[part=head,facing=north]", "Stopped"),
                run("use oak_door 5 63 3 UP", "use red_bed 8 63 8 UP", "tick 20",
                        "show 21 64 3", "show 21 65 3", "show -8 64 -8", "show -8 64 -9"));
    }

    @Test
    void pouredWaterReachesEveryChunkAndPickingItUpAnywhereClearsIt() throws Exception {
        // Picking up the copy at x 21 clears both the source and the copy at x -11.
        assertEquals(List.of("Done", "SUCCESS", "water", "SUCCESS", "air", "air", "Stopped"),
                run("use water_bucket 5 63 3 UP", "tick 20", "show 21 64 3", "use bucket 21 64 3 UP", "tick 20",
                        "show 5 64 3", "show -11 64 3"));
    }

    @Test
    void tillingAndLightingFireReachEveryChunk() throws Exception {
        // Farmland replaces the clicked block at y 63, while the fire sits on top at y 64.
        assertEquals(List.of("Done", "SUCCESS", "SUCCESS", "farmland", "fire", "Stopped"),
                run("use hoe 5 63 3 UP", "use flint_and_steel 8 63 8 UP", "tick 20", "show 21 63 3", "show 24 64 8"));
    }

    @Test
    void changedBlockEntityDataReachesEveryCopyWithItsOwnPosition() throws Exception {
        // Each copy keeps its own x in its data.
        assertEquals(List.of("Done", "SUCCESS", "chest {Items=diamond, id=chest, x=5, y=64, z=3}",
                        "chest {Items=diamond, id=chest, x=-11, y=64, z=3}", "Stopped"),
                run("use chest 5 63 3 UP", "tick 20", "data 21 64 3 Items diamond", "tick 20", "show 5 64 3", "show -11 64 3"));
    }

    @Test
    void chunksCatchUpWhenNearAPlayerOrLoadedAgain() throws Exception {
        // x 53 stays air until the player stands near it; the log put there reaches x -27 only
        // after the player returns to (8,8).
        assertEquals(List.of("Done", "SUCCESS", "air", "stone", "stone", "SUCCESS", "air", "oak_log", "Stopped"),
                run("use stone 5 63 3 UP", "tick 20", "show 53 64 3", "tp 56 8", "tick 20", "show 53 64 3", "show 85 64 3",
                        "use oak_log 53 64 3 UP", "tick 20", "show -27 65 3", "tp 8 8", "tick 20", "show -27 65 3"));
    }

    @Test
    void afterARestartOnlyChunksNotDoneYetGetTheSavedTasks() throws Exception {
        // While the mod is off, the copy at x 21 is broken without being recorded; after the
        // restart that finished chunk keeps its air, while chunk 12 at x 197 still gets the door.
        run("use oak_door 5 63 3 UP", "tick 20", "evtaria toggle", "break 21 64 3", "evtaria toggle");
        assertEquals(List.of("Done", "air", DOOR_LOWER, "Stopped"),
                run("tick 20", "show 21 64 3", "tp 200 8", "tick 20", "show 197 64 3"));
    }

    @Test
    void whileDisabledNothingIsRecordedAndDirtyChunksWait() throws Exception {
        // Dirt placed while the mod is off is never copied; the stone placed before that waits
        // until the mod is on again.
        assertEquals(List.of("Done", "SUCCESS", "Evtaria is now DISABLED", "[Server: Evtaria is now DISABLED]", "SUCCESS",
                        "air", "Evtaria is now ENABLED", "[Server: Evtaria is now ENABLED]", "stone", "air", "Stopped"),
                run("use stone 5 63 3 UP", "evtaria toggle", "use dirt 8 63 8 UP", "tick 20", "show 21 64 3",
                        "evtaria toggle", "tick 20", "show 21 64 3", "show 24 64 8"));
    }

    @Test
    void spawnersAreCopiedOnlyWhileSpawnerCopyingIsOn() throws Exception {
        // Only the spawner placed while copying is on shows up, at x 24.
        assertEquals(List.of("Done", "SUCCESS", "air", "Spawner copying is now ENABLED", "[Server: Spawner copying is now ENABLED]",
                        "SUCCESS", "spawner {id=spawner, x=24, y=64, z=8}", "Spawner copying is now DISABLED",
                        "[Server: Spawner copying is now DISABLED]", "Stopped"),
                run("use spawner 5 63 3 UP", "tick 20", "show 21 64 3", "evtaria spawners", "use spawner 8 63 8 UP",
                        "tick 20", "show 24 64 8", "evtaria spawners"));
    }

    @Test
    void theCommandAloneOrWithAnUnknownWordIsRefused() throws Exception {
        // The slash is stripped, and evtaria alone has no command, so both lines are refused.
        assertEquals(List.of("Done", "Unknown or incomplete command: evtaria", "Unknown or incomplete command: evtaria foo", "Stopped"),
                run("/evtaria", "evtaria foo"));
    }
}
