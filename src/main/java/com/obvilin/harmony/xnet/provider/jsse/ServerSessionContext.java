/*
 * Keeps SSL server sessions in the parent context's in-memory cache and, once a persistent cache
 * is set, also stores each put session there as bytes. Lookups try memory first and fall back to
 * the persistent cache, copying a restored valid session back into memory.
 */
package com.obvilin.harmony.xnet.provider.jsse;

import javax.net.ssl.SSLSession;

public class ServerSessionContext extends AbstractSessionContext {

    private SSLServerSessionCache persistentCache;

    public ServerSessionContext() {
        super(100, 0);
    }

    /**
     * Sets the persistent cache implementation for the set of SSL sessions.
     */
    public void setPersistentCache(SSLServerSessionCache persistentCache) {
        this.persistentCache = persistentCache;
    }

    @Override
    void putSession(SSLSession session) {
        super.putSession(session);

        if (persistentCache != null) {
            byte[] data = toBytes(session);
            if (data != null) {
                persistentCache.putSessionData(session, data);
            }
        }
    }
    
    /**
     * Removal from memory is not passed on, so entries in the persistent cache stay.
     */
    @Override
    protected void sessionRemoved(SSLSession session) {
        //ignore
    }

    @Override
    public SSLSession getSession(byte[] sessionId) {
        SSLSession session = super.getSession(sessionId);
        if (session != null) {
            return session;
        }

        if (persistentCache != null) {
            byte[] data = persistentCache.getSessionData(sessionId);
            if (data != null) {
                session = toSession(data, null, -1);
                // A restored session that is no longer valid is dropped, and a valid one goes back
                // through super.putSession, so it is not written again to the persistent cache.
                if (session != null && session.isValid()) {
                    // restore the cache state
                    super.putSession(session);
                    return session;
                }
            }
        }
        return null;
    }
}
