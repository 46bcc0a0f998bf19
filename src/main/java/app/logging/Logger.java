/*
 * Fans logging calls out to a set of Tree implementations. Logger keeps a volatile array of
 * listener trees, which starts as the shared empty array, and one broadcaster tree. The
 * broadcaster's debug, error and info methods loop over that array as it stands at call time, and
 * the static debug, error and log methods all go through the broadcaster. While the array is
 * empty, every logging call does nothing.
 */
package app.logging;

import java.util.ArrayList;

public final class Logger {

    public static final Logger.Tree[] EMPTY_LISTENERS = new Logger.Tree[0];
    /**
     * Each dispatch reads this reference once per call, so assigning a new array affects only
     * later calls. Writing into the array that is already set changes what running loops see.
     */
    public static volatile Logger.Tree[] listeners;
    // Forwards every call to all currently registered trees
    public static final Logger.Tree broadcaster;

    public Logger() {
    }

    // Static entry points, as Timber's: each forwards to the broadcaster (every planted tree).
    public static void debug(String message, Object... args) { broadcaster.debug(message, args); }
    public static void error(String message, Object... args) { broadcaster.error(message, args); }
    /**
     * log is routed to info; there is no static method named info.
     */
    public static void log(String message, Object... args) { broadcaster.info(message, args); }

    static {
        new ArrayList();
        listeners = EMPTY_LISTENERS;
        broadcaster = new TreeItem();
    }

    private static final class TreeItem extends Logger.Tree {

        @Override
        public void debug(String message, Object... args) {
            Logger.Tree[] trees = listeners;
            int count = trees.length;

            for(int index = 0; index < count; ++index) {
                Logger.Tree tree = trees[index];
                tree.debug( message, args);
            }

        }

        @Override
        public void error(String message, Object... args) {
            Logger.Tree[] trees = listeners;
            int count = trees.length;

            for(int index = 0; index < count; ++index) {
                Logger.Tree tree = trees[index];
                tree.error(message, args);
            }

        }

        @Override
        public void info(String message, Object... args) {
            Logger.Tree[] trees = listeners;
            int count = trees.length;

            for(int index = 0; index < count; ++index) {
                Logger.Tree tree = trees[index];
                tree.info( message, args);
            }

        }
    }

    public abstract static class Tree {

        public Tree() {
            new ThreadLocal<>();
        }

        public abstract void debug(String message, Object... args);
        public abstract void error(String message, Object... args);
        public abstract void info(String message, Object... args);
    }

}
