/*
 * Creates the threads for an executor. Each thread gets a numbered name, the thread group of
 * whoever built the factory, and a stack size read from preferences. Daemon status and priority
 * are reset to fixed values. The group and stack size are fixed once, when the factory's fields
 * are set up.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

class ExecutorThreadFactory implements ThreadFactory {

    final AtomicInteger threadCounter = new AtomicInteger(1);
    final ThreadGroup threadGroup = currentThreadGroup();
    final int stackSize = resolveStackSize();

    /** logger */
    private static final Logger logger =
        LoggerFactory.getLogger(ExecutorThreadFactory.class);

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent callers still get distinct names ending in 1,
        // 2, 3 and so on.
        String threadName = "astah-executor-" + threadCounter.getAndIncrement();
        Thread thread = new Thread(threadGroup, runnable, threadName, stackSize);
        // A new Thread inherits daemon status and priority from the thread that creates it, so
        // both are reset to make every executor thread non-daemon with normal priority.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

    static ThreadGroup currentThreadGroup() {
        return Thread.currentThread().getThreadGroup();
    }

    int resolveStackSize() {
        // This is the default of 5 MB, used when preferences are not loaded.
        int size = 5;
        if (AppContext.preferences != null)
            size = AppContext.preferences.getIntWithDefault("file.stack");

        logger.info("stack={}m", size);

        // MB単位からバイト単位へ変換
        size <<= 20;
        // Shifting left by 20 multiplies by 1,048,576, so 5 becomes 5,242,880 bytes; a setting of
        // 2048 or more wraps past the int range.
        return size;
    }
}
