package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;

import java.util.List;

/**
 * Send out emails whenever needed. A wrapper class of MailServiceClient
 *
 */
public class Notification {
    /**
     * This placeholder is always replaced by the constructor argument.
     */
    private String mFromAddr = " ";

    private final NotificationParams mParams;

    private final MailServiceClient mEmailService;

    public Notification(String iEmailFromAddr, NotificationParams iNotificationParams,
            ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode, String iSmartHostIPAddress,
            short iSmartHostPort) {
        this.mParams = iNotificationParams;
        this.mFromAddr = iEmailFromAddr;
        this.mEmailService = new MailServiceClient(iSmartHostMode, iSmartHostIPAddress, iSmartHostPort);
    }

    /**
     * Send out notification when collection error happens.
     * 
     * @param iSubject
     *            The email's subject
     * @param iMessage
     *            The email's content
     * @param iContentType
     *            The email's content type
     * @throws DiagnosticException
     *             if fail to send out emails
     * @see com.ralrerix.tools.mcdgnstc.baseobjects.MailServiceClient.EmailStatuses
     */
    public void sendNotificationAllowingPartialSendingAccessError(String iSubject, String iMessage,
            MailServiceClient.CONTENT_TYPE iContentType) throws DiagnosticException {
        // Both the general error notification flag and its email flag must be on; otherwise the
        // call sends nothing and returns without an error.
        if (this.mParams.isAssessErrorNotificationEnabled() && this.mParams.isAssessErrorEmailNotificationEnabled()) {
            final List<String> lEmailDest = this.mParams.getAssessErrorNotificationAddressList();
            Logger.GetLogger().Log("SchedulerTrace",
                "call sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments to send out error msgs.");
            sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments(this.mFromAddr, lEmailDest,
                iSubject, iMessage, iContentType);
            Logger.GetLogger().Log("SchedulerTrace",
                "finish  sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments to send out error msgs.");
        }
    }

    /**
     * Send out notification when the RalreRix Application Diagnostic Collector is unable to run.
     * 
     * @param iSubject
     *            The email's subject
     * @param iMessage
     *            The email's content
     * @param iContentType
     *            The email's content type
     * @throws DiagnosticException
     *             if fail to send out emails
     * @see com.ralrerix.tools.mcdgnstc.baseobjects.MailServiceClient.EmailStatuses
     */
    public void sendNotificationAllowingPartialSendingUnableToRun(String iSubject, String iMessage,
            MailServiceClient.CONTENT_TYPE iContentType) throws DiagnosticException {
        // This uses the same two-flag rule as the error notification, but with the unable-to-run
        // settings.
        if (this.mParams.isFailedToRunNotificationEnabled() && this.mParams.isFailedToRunEmailNotificationEnabled()) {
            final List<String> lEmailDest = this.mParams.getFailToRunNotificationAddressList();
            Logger.GetLogger().Log("SchedulerTrace",
                "call  sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments to send out unable to run msgs.");
            sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments(this.mFromAddr, lEmailDest,
                iSubject, iMessage, iContentType);
            Logger.GetLogger().Log("SchedulerTrace",
                " finish call sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments to send out unable to run msgs.");
        }
    }

    /**
     * Send to multiple recipients without attachments. If the resulting EmailStatuses show one or more errors, throw an
     * exception to indicate that partial sending has occurred.
     * 
     * @param iFromAddr
     *            String the sender's email address
     * @param iRecipients
     *            List<String>
     * @param iSubject
     *            String
     * @param iMessage
     *            String
     * @throws DiagnosticException
     *             in case of partial sending.
     * @see com.ralrerix.tools.mcdgnstc.baseobjects.MailServiceClient.EmailStatuses
     */
    private void sendEmailNotificatonsToMultipleRecipientsByAllowingParitialSendingNoAttachments(String iFromAddr,
            List<String> iRecipients, String iSubject, String iMessage, MailServiceClient.CONTENT_TYPE iContentType)
            throws DiagnosticException {
        Logger.GetLogger().Log("SchedulerTrace",
            "call sendMultipleRecipientsInListNoSpecificMailServerWithoutAttachmentsAllowingPartialSendingEmail to send out msgs.");
        MailServiceClient.EmailStatuses lEmailStatuses = this.mEmailService
                .SendEmailWithoutAttachments(iRecipients, iFromAddr, iSubject, iMessage, iContentType);
        Logger.GetLogger().Log("SchedulerTrace",
            "finish call sendMultipleRecipientsInListNoSpecificMailServerWithoutAttachmentsAllowingPartialSendingEmail to send out msgs.");

        // One failed recipient is enough to throw, even when other recipients received the
        // message. The exception collects one message per failed recipient.
        if (lEmailStatuses.HasError()) {
            final DiagnosticException de = new DiagnosticException("Error while sending email");
            for (MailServiceClient.EmailStatus lEmailStatus : lEmailStatuses.GetAllErrorStatuses()) {
                // Invalid addresses always carry a diagnostic set by EmailStatus, so this call
                // does not hit a null.
                de.AddMessage(lEmailStatus.GetDiagnosticException().getLocalizedMessage());
            }
            throw de;
        }
    }
}
