/*
 * Sends one message to a list of recipient strings, using one SMTP transaction per recipient, and
 * records the outcome for each address. The EmailStatuses constructor lowercases and parses every
 * address and groups valid and invalid ones by domain. SendEmailWithoutAttachments walks the valid
 * domains and picks a server for each: the configured smart host in mode ALWAYS, otherwise the
 * highest-priority mail server resolved for the domain on port 25. It hands every status of that
 * domain to SendToSingleEmailAddressWithSmartHostBackup, which calls SendToSingleEmailAddress and,
 * in mode ON_ERROR, repeats a failed attempt through the smart host. Send failures are stored on
 * the EmailStatus objects instead of being thrown, and the caller reads them from the returned
 * EmailStatuses.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.utils.mailservice.ExchangeServers;
import com.ralrerix.utils.mailservice.MailService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 
 * Service layer to send out emails
 *
 */
public class MailServiceClient {
    /**
     * Decides the route: ALWAYS sends every domain through the smart host, ON_ERROR sends directly
     * and uses the smart host only after a failed send, and any other mode sends directly with no
     * fallback.
     */
    private final ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE mSmartHostMode;
    /**
     * Used both as the server for mode ALWAYS and as the fallback server for mode ON_ERROR.
     */
    private final String mSmartHostIPAddress;
    /**
     * Paired with mSmartHostIPAddress; direct sends ignore it and use port 25 instead.
     */
    private final short mSmartHostPort;

    /**
     * After resolve the destination domain name to an IP address, the IP address might be blocked, so we need to backup
     * with a smart host (optional)
     */
    public MailServiceClient(ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode, String iSmartHostIPAddress,
            short iSmartHostPort) {
        this.mSmartHostMode = iSmartHostMode;
        this.mSmartHostIPAddress = iSmartHostIPAddress;
        this.mSmartHostPort = iSmartHostPort;
    }

    /**
     * Get the domain name from an email address.
     * 
     * @param iEmailAddr
     *            String. Email address. It should be in the form of A@B.C
     * @return B.C
     * @throws AddressException
     *             if the address does not contain exactly one "@"
     */
    private static String domainFromEmailAddr(String iEmailAddr) throws AddressException {
        final String[] lEmailParts = iEmailAddr.split("@");
        if (lEmailParts.length != 2) {
            throw new AddressException("Address is invalid: " + iEmailAddr);
        } else {
            return lEmailParts[1];
        }
    }

    /**
     * Get the SMTP server of a domain name for which one or more of its email addresses is a recipient.
     * 
     * @param iDomainName
     *            String
     * @return String the SMTP server with the highest priority.
     * @throws AddressException
     *             if the domain could not be resolved
     */
    private static String SMTPServersFromDomainName(String iDomainName) throws AddressException {
        // The resolved ExchangeServers object is registered with this cleaner so that Clean() in
        // the finally block runs whether resolution returns or throws.
        LoggingCleaner lCleaner = new LoggingCleaner();

        try {
            Logger.GetLogger().Log("SchedulerTrace", "call resolveSMTPServer to the c++ library.");
            // Port 25 is passed here, which matches the port that SendEmailWithoutAttachments uses
            // for direct delivery.
            final ExchangeServers lServers = MailService.resolveSMTPServer(iDomainName, 25);
            Logger.GetLogger().Log("SchedulerTrace", "finish call resolveSMTPServer to the c++ library.");
            // Registered only after resolveSMTPServer returns, so an exception from the resolver
            // leaves nothing registered.
            lCleaner.Add(lServers, "Clean");

            Logger.GetLogger().Log("SchedulerTrace", "call getHighestSMTPServer to the c++ library.");
            final String lMSTPServer = lServers.getHighestSMTPServer();
            Logger.GetLogger().Log("SchedulerTrace", "finish call getHighestSMTPServer to the c++ library.");

            // A null result means no server could be chosen; it becomes an AddressException, which
            // the caller turns into an error on every status of the domain.
            if (lMSTPServer == null) {
                throw new AddressException("Could not resolve the domain: " + iDomainName);
            } else {
                Logger.GetLogger().Log("SchedulerTrace", "Resolved SMTPServer: " + lMSTPServer);
                return lMSTPServer;
            }
        } finally {
            lCleaner.Clean();
        }
    }

    /**
     * Chooses the MIME type in SendToSingleEmailAddress: HTML becomes "text/html" and TEXT becomes
     * "text/plain".
     */
    public enum CONTENT_TYPE {
        TEXT, HTML
    };

    /**
     * The status is updated only on failure. A success on the first attempt, or on the smart-host
     * retry, leaves its exception as it was, which is null for valid addresses.
     */
    private void SendToSingleEmailAddressWithSmartHostBackup(String iFrom, String iSMTPServer, short iPort,
            EmailStatuses iEmailStatuses, EmailStatus iEmailStatus, String iDomain, String iSubject, String iMessage,
            CONTENT_TYPE iContentType) {
        try {
            SendToSingleEmailAddress(iFrom, iSMTPServer, iPort, iEmailStatuses, iEmailStatus, iDomain, iSubject,
                iMessage, iContentType);
        } catch (DiagnosticException ex) {
            // Only ON_ERROR retries. In mode ALWAYS the first attempt already went to the smart
            // host, so its failure is recorded directly.
            if (this.mSmartHostMode == ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE.ON_ERROR) {
                Logger.GetLogger().Log("SchedulerTrace",
                    "start sending email " + iEmailStatus.mAddress + " via Smarthost at mode ON_ERROR");
                try {
                    SendToSingleEmailAddress(iFrom, this.mSmartHostIPAddress, this.mSmartHostPort, iEmailStatuses,
                        iEmailStatus, iDomain, iSubject, iMessage, iContentType);
                    Logger.GetLogger().Log("SchedulerTrace",
                        "finish sending email " + iEmailStatus.mAddress + " via Smarthost at mode ON_ERROR");
                } catch (DiagnosticException e) {
                    // The smart-host failure replaces the first attempt's error, so only the last
                    // error is kept.
                    iEmailStatus.SetDiagnosticException(e);
                }
            } else {
                // Reached in mode ALWAYS and in any mode other than ON_ERROR.
                iEmailStatus.SetDiagnosticException(ex);
            }
        }
    }

    // Sends the message to a single recipient; on failure, retries with the address without domain
    // and throws a DiagnosticException if sending still fails.
    private static void SendToSingleEmailAddress(String iFrom, String iSMTPServer, short iPort,
            EmailStatuses iEmailStatuses, EmailStatus iEmailStatus, String iDomain, String iSubject, String iMessage,
            CONTENT_TYPE iContentType) throws DiagnosticException {
        // ------------ setup the properties, class to store the mail message -------------
        Transport lTransport = null;
        MimeMessage lMessage = null;
        InternetAddress[] lOneReceiptForTheSMTPServer = new InternetAddress[1];

        try {

            // getDefaultInstance returns the shared default session, so the properties below are
            // rewritten on that shared object on every call. They must be set before getTransport
            // and connect, because connect() with no arguments takes the host and port from these
            // properties.
            Session lMailSession = Session.getDefaultInstance(new Properties(), null);
            Properties lProps = lMailSession.getProperties();

            // iPort is turned into text because session properties are strings; for example 25
            // becomes "25".
            lProps.put("mail.transport.protocol", "smtp");
            final String lPortString = (new Short(iPort)).toString();
            lProps.put("mail.smtp.port", lPortString);
            lProps.put("mail.host", iSMTPServer);
            // With sendpartial the SMTP transport still sends when some recipients are rejected,
            // instead of failing the whole message.
            lProps.put("mail.smtp.sendpartial", "true");
            // Both timeouts are in milliseconds, so a server that does not answer within 30
            // seconds makes connect or send fail with a MessagingException.
            lProps.put("mail.smtp.connectiontimeout", "30000");
            lProps.put("mail.smtp.timeout", "30000");

            lTransport = lMailSession.getTransport();
            lMessage = new MimeMessage(lMailSession);

            lMessage.setFrom(new InternetAddress(iFrom));
            lMessage.setSubject(iSubject);
            // Anything that is not HTML is sent as plain text.
            switch (iContentType) {
            case HTML:
                lMessage.setContent(iMessage, "text/html");
                break;
            case TEXT:
            default:
                lMessage.setContent(iMessage, "text/plain");
                break;
            }

            // The SMTP envelope carries only this one recipient, so each address gets its own
            // delivery and its own success or failure.
            lOneReceiptForTheSMTPServer[0] = iEmailStatus.mInternetAddress;

            // The To header lists every parsed address of the whole batch, so each recipient sees
            // all the others even though delivery is per address.
            lMessage.setRecipients(Message.RecipientType.TO, iEmailStatuses.GetAllInternetAddresses());

        } catch (MessagingException e) {
            // Every setup failure is wrapped with the recipient and the domain so that it can be
            // stored on that recipient's status.
            DiagnosticException lEx = new DiagnosticException("Setup failed for " + iEmailStatus.mAddress
                    + " with domain: " + iDomain, e);
            throw lEx;
        } catch (Throwable e) {
            DiagnosticException lEx = new DiagnosticException("Setup failed for " + iEmailStatus.mAddress
                    + " with domain: " + iDomain, e);
            throw lEx;
        }

        // ------------ end of setup -------------

        LoggingCleaner lCleaner = new LoggingCleaner();
        // Reached only after setup succeeded, so lTransport and lMessage are non-null here.
        try {

            // ----------- start to send email --------------
            lTransport.connect();
            // The transport is registered for closing only after connect() succeeds, so a failed
            // connect leaves nothing to close.
            lCleaner.Add(lTransport, "close");

            // Sends to the single envelope recipient prepared during setup, while the headers
            // still name the whole list.
            lTransport.sendMessage(lMessage, lOneReceiptForTheSMTPServer);

        } catch (MessagingException e) {
            // This with-domain exception is the one that is rethrown if the fallback below fails
            // with a MessagingException or IllegalStateException.
            DiagnosticException lEx = new DiagnosticException("send failed for " + iEmailStatus.mAddress
                    + " with domain: " + iDomain, e);
            Logger.GetLogger().Log("SchedulerTrace", lEx.getLocalizedMessage());

            Logger.GetLogger().Log("SchedulerTrace",
                "try to send for " + iEmailStatus.mAddress + " without domain: " + iDomain);
            try {
                InternetAddress[] lAddressWithoutDomain = new InternetAddress[1];

                // Null for addresses whose parse failed, because the EmailStatus constructor sets
                // both address fields to null in that case.
                lAddressWithoutDomain[0] = iEmailStatus.mInternetAddressWithoutDomain;
                lTransport.sendMessage(lMessage, lAddressWithoutDomain);

                Logger.GetLogger().Log("SchedulerTrace",
                    "finish sending for " + iEmailStatus.mAddress + " without domain: " + iDomain);
            } catch (MessagingException ex) {
                DiagnosticException lEx1 = new DiagnosticException("send failed for " + iEmailStatus.mAddress
                        + " without domain: " + iDomain, ex);
                Logger.GetLogger().Log("SchedulerTrace", lEx1.getLocalizedMessage());
                // Logs the second failure but throws the first, with-domain one, so the stored
                // error describes the original attempt.
                throw lEx;
            } catch (IllegalStateException ex) {
                DiagnosticException lEx2 = new DiagnosticException("send failed for " + iEmailStatus.mAddress
                        + " without domain: " + iDomain, ex);
                Logger.GetLogger().Log("SchedulerTrace", lEx2.getLocalizedMessage());
                // Handled the same way as a MessagingException from the fallback.
                throw lEx;
            } catch (Throwable e1) {
                DiagnosticException lEx3 = new DiagnosticException("send failed for " + iEmailStatus.mAddress
                        + " without domain: " + iDomain, e1);
                // Any other fallback error is rethrown as its own exception instead of the
                // with-domain one.
                throw lEx3;
            }

        } catch (Throwable e) {
            // Catches errors other than MessagingException from connect or the first send;
            // exceptions thrown inside the catch block above do not land here.
            DiagnosticException lEx = new DiagnosticException("send failed for " + iEmailStatus.mAddress
                    + " with domain: " + iDomain, e);
            throw lEx;
        } finally {
            // Runs after every outcome, closing the transport if it was connected.
            lCleaner.Clean();
        }
    }

    /**
     * Status of emails for a single email address
     */
    public static class EmailStatus {

        public EmailStatus(String iAddress) {
            final String lAddressLowerCase = iAddress.toLowerCase();
            this.mAddress = lAddressLowerCase;

            this.mDiagnosticException = null;
            // An address counts as valid only if it has exactly one "@", splits into two parts and
            // parses as InternetAddress both in full and as its local part alone.
            final String[] lEmailParts = mAddress.split("@");
            if (lEmailParts.length != 2) {
                this.mValid = false;
                // Invalid addresses without a usable "@" get the domain "", which is the key
                // GetStatus looks up when the recipient cannot be split.
                this.mFirstPart = "";
                this.mDomain = "";
                this.mDiagnosticException = new DiagnosticException("Email Address is invalid: " + mAddress);

                InternetAddress lInternetAddress = null;
                try {
                    // Uses the original-case string; if it parses, the address still goes into the
                    // To header list even though it is marked invalid.
                    lInternetAddress = new InternetAddress(iAddress);
                } catch (AddressException ex) {
                    // leave the internet address null; mDiagnosticException is already set
                }
                this.mInternetAddress = lInternetAddress;
                this.mInternetAddressWithoutDomain = null;
            } else {
                // Set before parsing, so if parsing fails below, the status is stored as invalid
                // under this real domain rather than under "".
                mFirstPart = lEmailParts[0];
                mDomain = lEmailParts[1];

                InternetAddress lInternetAddress = null;
                InternetAddress lInternetAddressWithoutDomain = null;
                try {
                    lInternetAddress = new InternetAddress(mAddress);
                    lInternetAddressWithoutDomain = new InternetAddress(mFirstPart);
                } catch (AddressException ex) {
                    // The error is set at construction, so every invalid status counts as an error
                    // in HasError and GetAllErrorStatuses.
                    this.mValid = false;
                    this.mInternetAddress = null;
                    this.mInternetAddressWithoutDomain = null;
                    this.mDiagnosticException = new DiagnosticException("Email Address is invalid: " + mAddress);
                    return;
                }

                mValid = true;
                mInternetAddress = lInternetAddress;
                mInternetAddressWithoutDomain = lInternetAddressWithoutDomain;
                this.mDiagnosticException = null;
            }

        }

        // true if the address could be parsed
        private final boolean mValid;

        public boolean IsValid() {
            return mValid;
        }

        // keep internet address so we don't have to parse it again and again
        public final InternetAddress mInternetAddress;

        /**
         * Parsed from the local part only; SendToSingleEmailAddress uses it for the fallback send.
         */
        public final InternetAddress mInternetAddressWithoutDomain;

        /**
         * Lowercased address; it is the key within the per-domain maps.
         */
        public final String mAddress;

        /**
         * Lowercased domain; "" when the address could not be split into two parts.
         */
        public final String mDomain;

        public final String mFirstPart;

        /**
         * Null means no error so far. SendToSingleEmailAddressWithSmartHostBackup and
         * SendEmailWithoutAttachments set it after construction; failures reported through those
         * paths replace an earlier value rather than adding to it.
         */
        private DiagnosticException mDiagnosticException;

        public void SetDiagnosticException(DiagnosticException iEx) {
            mDiagnosticException = iEx;
        }

        public DiagnosticException GetDiagnosticException() {
            return mDiagnosticException;
        }

    }

    /**
     * A collection of statuses of emails for many email addresses, organized by domain. Also, at the top level, all
     * statuses are kept in lists of valid and invalid addresses.
     */
    public static class EmailStatuses {
        // the following are organized by domains
        private final HashMap<String, HashMap<String, EmailStatus>> mValidAddressStatuses;
        /**
         * Holds invalid statuses keyed by domain: "" for addresses without a usable "@", and the
         * real domain when splitting worked but parsing failed.
         */
        private final HashMap<String, HashMap<String, EmailStatus>> mInvalidAddressStatuses;

        private final Vector<EmailStatus> mAllValidStatuses;
        private final Vector<EmailStatus> mAllInvalidStatuses;

        /**
         * Built once in the constructor and used as the To header of every message sent from this
         * batch.
         */
        private final InternetAddress[] mAllInternetAddresses;

        public EmailStatuses(Collection<String> iAddresses) {
            this.mValidAddressStatuses = new HashMap<String, HashMap<String, EmailStatus>>();
            this.mInvalidAddressStatuses = new HashMap<String, HashMap<String, EmailStatus>>();

            this.mAllValidStatuses = new Vector<EmailStatus>();
            this.mAllInvalidStatuses = new Vector<EmailStatus>();

            // Counts the invalid statuses that still parsed, so the address array can be sized
            // exactly before it is filled.
            int lInvalidButHasInetSize = 0;
            for (String lAddress : iAddresses) {
                EmailStatus lEmailStatus = new EmailStatus(lAddress);
                if (lEmailStatus.IsValid()) {
                    HashMap<String, EmailStatus> lDomainStatuses = this.mValidAddressStatuses.get(lEmailStatus.mDomain);
                    if (lDomainStatuses == null) {
                        lDomainStatuses = new HashMap<String, EmailStatus>();
                        this.mValidAddressStatuses.put(lEmailStatus.mDomain, lDomainStatuses);
                    }
                    // A repeated address replaces the map entry while the Vector below keeps both,
                    // so duplicates appear twice in GetAllStatuses and the To header but once in
                    // GetStatusesByDomain.
                    lDomainStatuses.put(lEmailStatus.mAddress, lEmailStatus);

                    // The Vectors keep input order, which decides the order of the To header.
                    this.mAllValidStatuses.add(lEmailStatus);
                } else {

                    HashMap<String, EmailStatus> lDomainStatuses = this.mInvalidAddressStatuses
                            .get(lEmailStatus.mDomain);
                    if (lDomainStatuses == null) {
                        lDomainStatuses = new HashMap<String, EmailStatus>();
                        this.mInvalidAddressStatuses.put(lEmailStatus.mDomain, lDomainStatuses);
                    }
                    // Same duplicate behaviour as for valid statuses.
                    lDomainStatuses.put(lEmailStatus.mAddress, lEmailStatus);

                    this.mAllInvalidStatuses.add(lEmailStatus);
                    // Only invalid statuses that still parsed, such as an address without "@" that
                    // InternetAddress accepts, get a slot in the address array.
                    if (lEmailStatus.mInternetAddress != null) {
                        ++lInvalidButHasInetSize;
                    }

                }
            }

            // Example: three valid addresses and two invalid ones, one of which parsed, give an
            // array of 3 + 1 = 4, with the valid ones first.
            this.mAllInternetAddresses = new InternetAddress[this.mAllValidStatuses.size() + lInvalidButHasInetSize];
            int i = 0;
            for (EmailStatus lEmailStatus : this.mAllValidStatuses) {
                this.mAllInternetAddresses[i] = lEmailStatus.mInternetAddress;
                ++i;
            }
            // Fills the slots after the valid addresses in input order; i ends equal to the array
            // length because both loops apply the same condition as the count.
            for (EmailStatus lEmailStatus : this.mAllInvalidStatuses) {
                if (lEmailStatus.mInternetAddress != null) {
                    this.mAllInternetAddresses[i] = lEmailStatus.mInternetAddress;
                    ++i;
                }
            }
        }

        /**
         * Get the status of an email to a particular recipient.
         * 
         * @param iRecipient
         *            String An email address
         * @return EmailStatus or null if none.
         */
        public EmailStatus GetStatus(String iRecipient) {
            String lDomainName = null;
            // Lowercased to match the keys written by the EmailStatus constructor.
            final String lRecipientLowerCase = iRecipient.toLowerCase();
            try {
                lDomainName = MailServiceClient.domainFromEmailAddr(lRecipientLowerCase);
            } catch (AddressException ex) {
                // Only the "" domain is searched here, because invalid statuses that were split
                // keep their real domain.
                HashMap<String, EmailStatus> lDomainStatuses = this.mInvalidAddressStatuses.get("");
                if (lDomainStatuses != null) {
                    return lDomainStatuses.get(lRecipientLowerCase);
                } else {
                    return null;
                }
            }

            // Looks only in the valid map, so an address that split into two parts but failed
            // parsing is not found and the method returns null.
            HashMap<String, EmailStatus> lDomainStatuses = this.mValidAddressStatuses.get(lDomainName);
            if (lDomainStatuses == null) {
                return null;
            }
            return lDomainStatuses.get(lRecipientLowerCase);
        }

        public boolean HasValidStatuses() {
            // True when at least one domain has a valid address; an empty or all-invalid list
            // makes SendEmailWithoutAttachments return without sending.
            return this.mValidAddressStatuses.values().size() != 0;
        }

        /**
         * 
         * @return true iff there were any errors for this list
         */
        public boolean HasError() {
            Collection<EmailStatus> lEmailStatuses = this.GetAllStatuses();
            for (EmailStatus lEmailStatus : lEmailStatuses) {
                // Invalid statuses always start with an exception, so a single bad address makes
                // this true even when every send succeeded.
                if (lEmailStatus.mDiagnosticException != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 
         * @return Collection<String> A list of domains. This may be empty.
         */
        public Collection<String> GetValidDomains() {
            Collection<String> lReturn = new Vector<String>();
            // Copies the keys into a new Vector, so the caller can iterate while statuses are
            // changed without touching the map's key set.
            lReturn.addAll(this.mValidAddressStatuses.keySet());
            return lReturn;
        }

        /**
         * 
         * @param iDomain
         *            String The domain for which the user wants statuses.
         * @return Collection<EmailStatus> statuses for this domain, possibly empty
         */
        public Collection<EmailStatus> GetStatusesByDomain(String iDomain) {
            Collection<EmailStatus> lReturn = new Vector<EmailStatus>();
            // Lowercases the domain and returns valid and invalid statuses of that domain
            // together; the result is never null.
            String lDomainLowerCase = iDomain.toLowerCase();
            HashMap<String, EmailStatus> lDomainStatuses = this.mValidAddressStatuses.get(lDomainLowerCase);
            if (lDomainStatuses != null) {
                lReturn.addAll(lDomainStatuses.values());
            }
            // Invalid statuses stored under this real domain are included, so
            // SendEmailWithoutAttachments also attempts them and marks them when resolution fails.
            HashMap<String, EmailStatus> lDomainStatuses1 = this.mInvalidAddressStatuses.get(lDomainLowerCase);
            if (lDomainStatuses1 != null) {
                lReturn.addAll(lDomainStatuses1.values());
            }

            return lReturn;
        }

        public Collection<EmailStatus> GetAllValidStatuses() {
            // Returns the internal Vector, not a copy, so changes made by the caller change this
            // object.
            return mAllValidStatuses;
        }

        public InternetAddress[] GetAllInternetAddresses() {
            // Returns the array itself, and SendToSingleEmailAddress passes it straight to
            // setRecipients.
            return this.mAllInternetAddresses;
        }

        public Collection<EmailStatus> GetStatusesOfInvalidAddresses() {
            Collection<EmailStatus> lReturn = new Vector<EmailStatus>();
            // Walks every domain key, including "", and gathers every invalid status.
            for (String lDomain : this.mInvalidAddressStatuses.keySet()) {
                HashMap<String, EmailStatus> lEmailStatuses = this.mInvalidAddressStatuses.get(lDomain);
                if (lEmailStatuses != null) {
                    lReturn.addAll(lEmailStatuses.values());
                }
            }

            return lReturn;
        }

        public Collection<EmailStatus> GetAllStatuses() {
            Collection<EmailStatus> lReturn = new Vector<EmailStatus>();
            lReturn.addAll(this.mAllValidStatuses);
            lReturn.addAll(this.mAllInvalidStatuses);
            return lReturn;
        }

        public Collection<EmailStatus> GetAllErrorStatuses() {
            Collection<EmailStatus> lReturn = new Vector<EmailStatus>();
            // Valid statuses are included only if a send or resolution failure was recorded on
            // them.
            for (EmailStatus lEmailStatus : this.mAllValidStatuses) {
                if (lEmailStatus.mDiagnosticException != null) {
                    lReturn.add(lEmailStatus);
                }
            }
            // Every invalid status is added without a check, because each one is given an
            // exception at construction.
            lReturn.addAll(this.mAllInvalidStatuses);

            return lReturn;
        }

        public Collection<EmailStatus> GetAllSuccessStatuses() {
            Collection<EmailStatus> lReturn = new Vector<EmailStatus>();
            // Only valid statuses can count as successes, because invalid ones always carry an
            // exception.
            for (EmailStatus lEmailStatus : this.mAllValidStatuses) {
                if (lEmailStatus.mDiagnosticException == null) {
                    lReturn.add(lEmailStatus);
                }
            }

            return lReturn;
        }

    }

    /**
     * Send an email to multiple recipients.
     * 
     * @param iRecipients
     *            Collection of Strings -- a list of recipients
     * @param iFrom
     *            String Email address of sender. May not be null.
     * @param iSubject
     *            String
     * @param iMessage
     *            String
     * @return EmailStatuses
     * 
     */
    public EmailStatuses SendEmailWithoutAttachments(Collection<String> iRecipients, String iFrom, String iSubject,
            String iMessage, CONTENT_TYPE iContentType) {

        EmailStatuses lEmailStatuses = new EmailStatuses(iRecipients);
        // Avoids any resolution or connection when nothing valid is left; the invalid statuses
        // already carry their errors.
        if (!lEmailStatuses.HasValidStatuses()) {
            return lEmailStatuses;
        }

        for (String lDomain : lEmailStatuses.GetValidDomains()) {

            // Defaults to the smart host; in direct modes both the server and the port are
            // replaced below.
            String lDomainSMTPServer = this.mSmartHostIPAddress;
            short lPort = this.mSmartHostPort;

            try {
                // In mode ON_ERROR resolution still runs, and a resolution failure is not retried
                // through the smart host; only send failures are.
                if (this.mSmartHostMode != ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE.ALWAYS) {
                    lDomainSMTPServer = SMTPServersFromDomainName(lDomain);
                    // Direct delivery always uses port 25, whatever smart-host port is configured.
                    lPort = 25;
                    Logger.GetLogger().Log("SchedulerTrace",
                        "try to send emails to Domain: " + lDomain + " directly");
                } else {
                    Logger.GetLogger().Log("SchedulerTrace",
                        "try to send emails to Domain: " + lDomain + " via SmartHost: " + this.mSmartHostIPAddress
                                + " at port: " + lPort);
                }
            } catch (AddressException e) {
                // Resolution failed, so every status of the domain, valid or invalid, gets the
                // error and the domain is skipped.
                Logger.GetLogger().Log("SchedulerTrace",
                    "failed to send notification to domain: " + lDomain + ": " + e.getLocalizedMessage());
                Collection<EmailStatus> lReturnStatuses = lEmailStatuses.GetStatusesByDomain(lDomain);
                for (EmailStatus lEmailStatus : lReturnStatuses) {
                    // Each status gets its own DiagnosticException wrapping the same
                    // AddressException.
                    lEmailStatus.SetDiagnosticException(new DiagnosticException(e));
                }
                continue;
            }

            // Fetched again so the list includes invalid statuses stored under the same real
            // domain.
            Collection<EmailStatus> lStatusesPerDomain = lEmailStatuses.GetStatusesByDomain(lDomain);
            if (lStatusesPerDomain != null) {
                for (EmailStatus lStatus : lStatusesPerDomain) {
                    Logger.GetLogger().Log("SchedulerTrace",
                        "call SendToSingleEmailAddressWithSmartHostBackup to send out msgs.");
                    // One call per recipient, each opening its own connection to the chosen
                    // server.
                    SendToSingleEmailAddressWithSmartHostBackup(iFrom, lDomainSMTPServer, lPort, lEmailStatuses,
                        lStatus, lDomain, iSubject, iMessage, iContentType);
                    Logger.GetLogger().Log("SchedulerTrace",
                        "finish call SendToSingleEmailAddressWithSmartHostBackup to send out msgs.");
                }
            }
        }

        // The caller checks HasError or GetAllErrorStatuses to learn which addresses failed.
        return lEmailStatuses;
    }

}
