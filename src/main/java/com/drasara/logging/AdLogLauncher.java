package com.drasara.logging;

/** Ad log launcher. */
public final class AdLogLauncher {
}
