/*
 * Drives Main with scripted console input and asserts on its captured output, one fresh server per
 * run. run() rewrites or deletes config.yml, redirects System.in and System.out around Main.main,
 * then restores the console. Every run rewrites the same CONFIG path, so runs must not overlap.
 */
package com.example.bedwarsfix;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.bukkit.craftbukkit.Main;
import org.junit.Test;

// Runs the stand-in server's console as a user would, in target/ (the tests' working directory);
// its output leaves out the plug-in's name
public class BedWarsSpectatorFixTest {
    private static final Path CONFIG = Path.of("plugins/BedWarsSpectatorFix/config.yml");
    /**
     * Any third word makes Main create an operator, so only op is one; s then joins arena x as a
     * spectator.
     */
    private static final String PLAYERS = "join s\njoin p\njoin op op\narena x s spectator\n";
    /**
     * A fixed spectator's status: invisibility for Integer.MAX_VALUE ticks at amplifier 1,
     * SLOW_DIGGING at amplifier 0, and no collision.
     */
    private static final String FIXED = "s [INVISIBILITY 2147483647t x1, SLOW_DIGGING 2147483647t x0] collides=false";

    private static InputStream in(String lines) { return new ByteArrayInputStream(lines.getBytes()); }

    // A fresh server, with the given config.yml or else the default one
    private static String run(String config, InputStream in, String... args) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Deleting first means a null config leaves the plug-in to write its default.
        Files.deleteIfExists(CONFIG);
        if (config != null) Files.writeString(CONFIG, config);
        var out = new ByteArrayOutputStream();
        var console = System.out;
        System.setIn(in);
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Main.main(args);
        } finally {
            // Restored in finally so JUnit's own output survives a Main that throws.
            System.setOut(console);
        }
        return out.toString("UTF-8").replace("[BedWarsSpectatorFix] ", "");
    }

    @Test
    public void enablesOnlyWithBedWars() throws Exception {
        assertTrue(run(null, in("")).contains("v1.3 enabled"));
        assertTrue(Files.readString(CONFIG).contains("cleanup-interval: 30"));
        // Without BedWars the plug-in should disable itself, so Main refuses the console command
        // instead of running it.
        String out = run(null, in("console bwsfix cleanup\n"), "--without-bedwars");
        assertTrue(out.contains("BedWars1058 not found! Disabling plugin."));
        assertFalse(out.contains("Running"));
    }

    @Test
    public void fixesSpectatorsButNotPhantoms() throws Exception {
        // p is in arena x as both player and spectator and must stay untouched.
        String out = run(null, in(PLAYERS + "arena x p player\narena x p spectator\ntick 2\nstatus\n"));
        assertTrue(out.contains(FIXED + " unseen-by=[p, op]\np [] collides=true"));
        out = run("mute-effects: false", in(PLAYERS + "tick 2\nstatus\n"));
        assertTrue(out.contains("s [INVISIBILITY 2147483647t x1] "));
    }

    @Test
    public void cleansEveryIntervalAndTellsOperators() throws Exception {
        // With the default 30-second interval at 20 ticks a second, tick 600 runs the first
        // cleanup, and one tick more fixes s again.
        String out = run(null, in(PLAYERS + "effect p invisibility 1000001\neffect op invisibility 3600\n"
            + "effect p slow_digging 1000001\neffect op slow_digging 9\ntick 600\nstatus\ntick 1\nstatus\n"));
        assertTrue(out.contains("[to op] \u00a7eCleanup: removed 1 stuck invis, fixed 2 visibility entries, reapplied"));
        // Just after cleanup s is visible to all; p loses both long effects, while op keeps its
        // shorter ones.
        assertTrue(out.contains("x1] collides=false unseen-by=[]\np [] collides=true unseen-by=[]\nop [INVISIBILITY 3600t x0, SLOW_DIGGING 9t x0] "));
        assertTrue(out.contains(FIXED + " unseen-by=[p, op]"));
        assertFalse(out.contains("[to s]") || out.contains("[to p]"));
    }

    @Test
    public void cleanupCommandNeedsPermission() throws Exception {
        // p is no operator, so hasPermission refuses it; a bare bwsfix gets the usage line from
        // plugin.yml.
        String out = run(null, in(PLAYERS + "p bwsfix cleanup\nop bwsfix cleanup\nop bwsfix\n"));
        assertTrue(out.contains("[to p] \u00a7cYou don't have permission!\n[to op] \u00a7aRunning"));
        assertTrue(out.contains("completed.\n[to op] /bwsfix <cleanup|reload>"));
    }

    @Test
    public void reloadRestartsCleanupWithNewInterval() throws Exception {
        InputStream edit = new InputStream() { // edits config.yml once the console has read the first line
            InputStream rest;

            @Override
            public int read() throws IOException {
                if (rest == null) {
                    Files.writeString(CONFIG, "cleanup-interval: 5");
                    // 5 seconds is 100 ticks: the status printed after 99 ticks comes before the
                    // cleanup on the 100th.
                    rest = in("op bwsfix reload\ntick 99\nstatus\ntick 1\n");
                }
                return rest.read();
            }
        };
        String out = run(null, new SequenceInputStream(in("join op op\n"), edit));
        assertTrue(out.contains("set to 5 seconds.\nop [] collides=true unseen-by=[]\nCleanup"));
    }

    @Test
    public void refreshesSpectatorCollisionInDebugMode() throws Exception {
        // The refresh for s is expected on tick 200, after the status printed at tick 199.
        String out = run("debug-mode: true", in(PLAYERS + "tick 199\nstatus\ntick 1\n"));
        assertTrue(out.contains("unseen-by=[]\n[Debug] Refreshed collision for s\nAuto"));
    }

    @Test
    public void cleansOnDisableUnlessTurnedOff() throws Exception {
        String session = "join op op\neffect op invisibility 1000001\n";
        String out = run(null, in(session));
        assertTrue(out.contains("removing effects...\nCleanup: removed 1"));
        assertFalse(out.contains("[to op]"));
        assertFalse(run("auto-cleanup-on-disable: false", in(session)).contains("Cleanup:"));
    }
}
