package JP.co.obnevio.caddies.jomt.jutil;

import java.lang.Thread;

public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
}
