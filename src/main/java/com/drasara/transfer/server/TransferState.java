/*
 * Mutable record of one transfer; state starts at 1, which notifyTransfer registers.
 */
package com.drasara.transfer.server;

public final class TransferState {
    public int code;
    public boolean done;
    public String path;
    public int state = 1;
    public String token;
}
