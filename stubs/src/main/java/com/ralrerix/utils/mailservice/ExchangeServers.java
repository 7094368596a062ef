package com.ralrerix.utils.mailservice;

// Stand-in for the native mail library's com.ralrerix.utils.mailservice.ExchangeServers: the mail
// exchangers MailService found for a domain, best (lowest MX preference) first.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExchangeServers {
    static class Server {
        final int mPreference;
        final String mHost;

        Server(int iPreference, String iHost) {
            mPreference = iPreference;
            mHost = iHost;
        }
    }

    private final List<Server> mServers;

    ExchangeServers(List<Server> iServers) {
        mServers = new ArrayList<Server>(iServers);
        mServers.sort(Comparator.comparingInt(s -> s.mPreference));
    }

    /**
     * @return the host of the best mail exchanger, or null when there is none
     */
    public String getHighestSMTPServer() {
        return mServers.isEmpty() ? null : mServers.get(0).mHost;
    }

    /**
     * Frees the list; afterwards there are no servers.
     */
    public void Clean() {
        mServers.clear();
    }
}
