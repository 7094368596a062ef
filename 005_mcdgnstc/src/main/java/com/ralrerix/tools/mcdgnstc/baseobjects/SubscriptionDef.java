package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * Class SubscriptionDef is a subscription type of RepositoryObject that ties a knowledge item to a
 * schedule and to the notifications sent after each scheduled run.
 * <p> The knowledge item is named by its key, machine, product and GUI name; the schedule by its
 * ID. The Definition field holds all of them, the notification parameters serialized to a string.
 */
public class SubscriptionDef extends RepositoryObject {

    private static final long serialVersionUID = 1L;

    //Private members referenced in the Definition string
    private static final String KI_KEY                   = "KIKey";
    private static final String KI_MACHINE_NAME          = "KIMachineName";
    private static final String KI_PRODUCT_NAME          = "KIProductName";
    private static final String KI_GUI_NAME              = "KIGUIName";
    private static final String SCHEDULE_ID              = "ScheduleID";
    private static final String NOTIFICATION_PARAMS      = "NotificationParams";

    private String mKIKey;
    private String mKIMachineName;
    private String mKIProductName;
    private String mKIGUIName;
    private String mScheduleID;
    private NotificationParams mNotificationParams;

    public SubscriptionDef(String iKIKey, String iKIMachineName, String iKIProductName, String iKIGUIName,
            String iScheduleID, NotificationParams iNotificationParams) {
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
        mKIKey = iKIKey;
        mKIMachineName = iKIMachineName;
        mKIProductName = iKIProductName;
        mKIGUIName = iKIGUIName;
        mScheduleID = iScheduleID;
        mNotificationParams = iNotificationParams;
    }

    public static final transient IRepositoryObjectFactory<SubscriptionDef> sFactory = new RepositoryObjectFactoryAbstract<SubscriptionDef>(RepositoryObjectType.Subscription,
            RepositoryObjectSubType.Generic) {
    };

    public String getKIKey() {
        return mKIKey;
    }

    public void setKIKey(String iKIKey) {
        mKIKey = iKIKey;
    }

    public String getKIMachineName() {
        return mKIMachineName;
    }

    public String getKIProductName() {
        return mKIProductName;
    }

    public String getKIGUIName() {
        return mKIGUIName;
    }

    public String getScheduleID() {
        return mScheduleID;
    }

    public void setScheduleID(String iScheduleID) {
        mScheduleID = iScheduleID;
    }

    public NotificationParams getNotificationParams() {
        return mNotificationParams;
    }

    public void setNotificationParams(NotificationParams iNotificationParams) {
        mNotificationParams = iNotificationParams;
    }

    @Override
    public String getDefinition() throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        lSC.AddState(KI_KEY, mKIKey);
        lSC.AddState(KI_MACHINE_NAME, mKIMachineName);
        lSC.AddState(KI_PRODUCT_NAME, mKIProductName);
        lSC.AddState(KI_GUI_NAME, mKIGUIName);
        lSC.AddState(SCHEDULE_ID, mScheduleID);
        lSC.AddState(NOTIFICATION_PARAMS, StringHelpers.SerializeToString(mNotificationParams));
        return lSC.toString();
    }

    @Override
    public void setDefinition(String iDefinitionXML) throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        lSC.Fill(iDefinitionXML);
        mKIKey = lSC.GetState(KI_KEY, "");
        mKIMachineName = lSC.GetState(KI_MACHINE_NAME, "");
        mKIProductName = lSC.GetState(KI_PRODUCT_NAME, "");
        mKIGUIName = lSC.GetState(KI_GUI_NAME, "");
        mScheduleID = lSC.GetState(SCHEDULE_ID, "");
        mNotificationParams = (NotificationParams) StringHelpers.DeSerializeFromString(lSC.GetState(NOTIFICATION_PARAMS, ""));
    }
}
