package com.drasara.transfer.server.session;

import com.drasara.transfer.message.Message2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionRegistry {

    public Map<String, List<Message2>> sessions;

    public SessionRegistry(){
        sessions = new ConcurrentHashMap<String, List<Message2>>();
    }

}
