/*
 * Drives one running game from the tests' thread. start builds the game once on a daemon thread
 * with a 270 by 480 screen, and every other helper reaches it through call, which queues work on
 * the game's thread and waits for the answer. Waiting rests on main.time: frames, tap and waitFor
 * poll it, or a condition, with one queued call after another. Input is faked by writing Main's
 * static pointer arrays as a host would, and invoke reaches Main's private methods by name and
 * argument count.
 */
package lanladex.xenostrike;

import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.system.AppSettings;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game on a thread of its own, as a phone's host does, and reaches into it on the
 * game's thread. Each test class runs in a JVM of its own, so each gets a new game.
 */
class Game {

    /**
     * Null until start runs, then shared by every test in the class.
     */
    static Main main;

    /**
     * Synchronized, so two callers cannot both see null and build two games.
     */
    static synchronized Main start() throws Exception {
        if (main == null) {
            main = new Main();
            Main.app = main;
            AppSettings settings = new AppSettings(true);
            settings.setResolution(270, 480);
            main.setSettings(settings);
            main.setShowSettings(false);
            // A daemon thread, so the JVM can exit when the tests end while the game is still
            // running.
            Thread thread = new Thread(main::start, "game");
            thread.setDaemon(true);
            thread.start();
            // Waits for the first counted frame, so callers get a game that has already updated
            // once.
            frames(1);
        }
        return main;
    }

    /**
     * Runs on the game's thread; a failed assertion there comes back here instead of ending the
     * game. The task may not return null, which the engine takes for a time-out.
     */
    static <T> T call(Callable<T> task) throws Exception {
        try {
            // enqueue runs the task on the game's thread, and get waits up to 60 seconds before
            // throwing TimeoutException.
            return main.enqueue(() -> {
                try {
                    return task.call();
                } catch (AssertionError error) {
                    throw new ExecutionException(error);
                }
            }).get(60, TimeUnit.SECONDS);
        } catch (ExecutionException failure) {
            Throwable cause = failure.getCause();
            // Unwraps the future's ExecutionException and the one made above, so the caller sees
            // the original AssertionError or exception.
            while (cause instanceof ExecutionException) {
                cause = cause.getCause();
            }
            // Errors, failed assertions among them, are rethrown unchanged, so JUnit reports the
            // failed check itself.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (Exception) cause;
        }
    }

    static void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return true;
        });
    }

    /** Waits until the game has counted at least this many more frames. */
    static void frames(int count) throws Exception {
        // The target is fixed from the count at the start. Each poll is a queued read that waits
        // for the game's thread, so the loop can advance no faster than frames run tasks.
        int end = call(() -> main.time) + count;
        while (call(() -> main.time) < end) {
        }
    }

    /** Waits, frame by frame, up to ten seconds for something to become true on the game's thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, not a count of frames; each check is one queued call.
        long end = System.currentTimeMillis() + 10000;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game never got there");
            }
        }
    }

    /** A finger down on one pixel (from the top-left) for exactly one frame, then lifted. */
    static void tap(Vector2f pixel) throws Exception {
        // The press is set and the frame count noted in the same call, so start is the frame from
        // before the press was seen.
        int start = call(() -> {
            Main.pointerPosition = new Vector2f[]{new Vector2f(pixel)};
            Main.pointerDown = new boolean[]{true};
            Main.pointerCount = 1;
            return main.time;
        });
        // Lifts the finger in the first call that finds main.time moved on from start; returning
        // false until then keeps the loop going.
        while (!call(() -> {
            if (main.time == start) {
                return false;
            }
            Main.pointerCount = 0;
            return true;
        })) {
        }
    }

    /** A finger held on one pixel for a number of frames, then lifted. */
    static void hold(Vector2f pixel, int count) throws Exception {
        // The same press as tap, held while count frames are counted from after the press is set.
        run(() -> {
            Main.pointerPosition = new Vector2f[]{new Vector2f(pixel)};
            Main.pointerDown = new boolean[]{true};
            Main.pointerCount = 1;
        });
        frames(count);
        run(() -> Main.pointerCount = 0);
    }

    /** Where button i is on the screen, in pixels from the top-left, as a phone reports it. */
    static Vector2f buttonPixel(int button) throws Exception {
        return call(() -> {
            Vector3f screen = main.getCamera().getScreenCoordinates(main.buttonGeo[button].getWorldTranslation());
            // getScreenCoordinates counts y up from the bottom, so subtracting from the camera
            // height gives rows from the top, which is what tap expects.
            return new Vector2f(screen.x, main.getCamera().getHeight() - screen.y);
        });
    }

    /** Starts a level from the menu, as a player does, with levels up to it unlocked as a host may. */
    static void startLevel(int level) throws Exception {
        run(() -> {
            // zeroWorld clears the earlier play, and the menu reopens with menuTimer and
            // playerDropTimer at 0, so the tap below is taken at once.
            invoke("zeroWorld");
            main.menuOpen = true;
            main.menuTimer = 0;
            main.playerDropTimer = 0;
        });
        Main.levelUnlocked = level;
        // For level 2, for example, this taps button 10.
        tap(buttonPixel(8 + level));
        frames(2);
    }

    /** Spawns an enemy the game's way, for a test's setup on the game's thread, and returns its slot. */
    static int spawnUnit(int type, Vector3f position) {
        // Slots 0 and 1 hold the player and the drone, so the search starts at 2 and goes no
        // further than maxUnits - 1.
        int free = 2;
        while (free < main.maxUnits - 1 && main.unitSpawned[free]) {
            free++;
        }
        // a full pool gives up its last enemy
        main.unitSpawned[free] = false;
        // The slot is freed and its geometry detached, so the game's spawnUnit, called next, takes
        // this slot as long as it picks the lowest free one.
        main.unitGeo[free].removeFromParent();
        invoke("spawnUnit", type, position, Vector3f.ZERO, Vector3f.UNIT_X);
        return free;
    }

    /**
     * Scans every effect slot; call it on the game's thread, inside run or call.
     */
    static boolean effectShown(int type, int sprite) {
        for (int i = 0; i < main.maxEffects; i++) {
            if (main.effectSpawned[i] && main.effectType[i] == type && main.effectSprite[i] == sprite) {
                return true;
            }
        }
        return false;
    }

    /** Calls one of the game's private methods; for a test's setup only. */
    static Object invoke(String name, Object... args) {
        // Matches on name and argument count only, so if two overloads have the same count, the
        // first that getDeclaredMethods happens to list is used.
        for (Method method : Main.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    // Runs on the calling thread, so callers use it inside run or call.
                    return method.invoke(main, args);
                } catch (ReflectiveOperationException failure) {
                    // A failure inside the method arrives as InvocationTargetException and is
                    // rethrown unchecked.
                    throw new IllegalStateException(failure);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** How many slots of a pool, such as blockSpawned or unitSpawned, are taken. */
    static int spawned(boolean[] slots) {
        int count = 0;
        for (boolean taken : slots) {
            if (taken) {
                count++;
            }
        }
        return count;
    }
}
