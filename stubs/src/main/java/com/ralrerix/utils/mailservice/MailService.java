package com.ralrerix.utils.mailservice;

// Stand-in for the native mail library's com.ralrerix.utils.mailservice.MailService: finds the mail
// exchangers of a domain through the JDK's JNDI DNS provider (MX records, resolvers from the
// system's configuration).

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class MailService {
    private MailService() {
    }

    /**
     * Looks up the MX records of iDomain. A domain that cannot be resolved or has no MX record gives
     * an empty ExchangeServers, whose getHighestSMTPServer() is null. MX records name no port: the
     * caller connects to iPort itself.
     */
    public static ExchangeServers resolveSMTPServer(String iDomain, int iPort) {
        List<ExchangeServers.Server> lServers = new ArrayList<ExchangeServers.Server>();
        Hashtable<String, String> lEnv = new Hashtable<String, String>();
        lEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        lEnv.put(Context.PROVIDER_URL, "dns:");
        DirContext lContext = null;
        try {
            lContext = new InitialDirContext(lEnv);
            Attribute lMX = lContext.getAttributes(iDomain, new String[] { "MX" }).get("MX");
            if (lMX != null) {
                NamingEnumeration<?> lRecords = lMX.getAll();
                while (lRecords.hasMore()) {
                    // "<preference> <exchange host>."
                    String[] lParts = lRecords.next().toString().trim().split("\\s+");
                    if (lParts.length == 2) {
                        String lHost = lParts[1].endsWith(".") ? lParts[1].substring(0, lParts[1].length() - 1) : lParts[1];
                        lServers.add(new ExchangeServers.Server(Integer.parseInt(lParts[0]), lHost));
                    }
                }
            }
        } catch (NamingException | NumberFormatException ex) {
            // unresolvable: no servers
        } finally {
            if (lContext != null) {
                try {
                    lContext.close();
                } catch (NamingException ex) {
                }
            }
        }
        return new ExchangeServers(lServers);
    }
}
