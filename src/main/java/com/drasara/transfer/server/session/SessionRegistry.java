/*
 * Holds pending TransferMessages per client address in a concurrent map; PushHandler removes them
 * one per poll.
 */
package com.drasara.transfer.server.session;

import com.drasara.transfer.message.TransferMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionRegistry {

    public Map<String, List<TransferMessage>> sessions;

    public SessionRegistry(){
        sessions = new ConcurrentHashMap<String, List<TransferMessage>>();
    }

}
