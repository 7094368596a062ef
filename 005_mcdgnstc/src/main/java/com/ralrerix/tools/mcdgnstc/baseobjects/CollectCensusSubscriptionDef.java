package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * Class CollectCensusSubscriptionDef is a subscription type of RepositoryObject that defines a CollectCensus
 * subscription. 
 * <p> The Definition field of the subscription holds the ScheduleID.
 * <p> PUBLIC METHODS: 
 * <li> getScheduleID(); returns the ScheduleID 
 * <li> setScheduleID(String
 * iScheduleID); sets the ScheduleID 
 * <li> getDefinition(); returns the definition -
 * the XML produced from toString() of a StateContainer. It has a single state -
 * ScheduleID. 
 * <li> setDefinition(String AnXMLString); sets the Subscription definition. 
 * <p> PRIVATE MEMBERS: 
 * <li> SCHEDULE_ID 
 *
 */
public class CollectCensusSubscriptionDef extends RepositoryObject {

    private static final long serialVersionUID = 1L;

    //Private members referenced in the Definition string
    private static final String SCHEDULE_ID              = "ScheduleID";

    private String mScheduleID;

    public CollectCensusSubscriptionDef(String iScheduleID) {
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
        mScheduleID = iScheduleID;
    }

    /**
     * Supplies the type and subtype to the constructor; it is declared after the constructor, but
     * static initialization finishes before any instance is built.
     */
    public static final transient IRepositoryObjectFactory<CollectCensusSubscriptionDef> sFactory = new RepositoryObjectFactoryAbstract<CollectCensusSubscriptionDef>(RepositoryObjectType.Subscription,
            RepositoryObjectSubType.CollectCensus) {
    };

    public String getScheduleID() {
        return mScheduleID;
    }

    public void setScheduleID(String iScheduleID) {
        mScheduleID = iScheduleID;
    }

    @Override
    public String getDefinition() throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        lSC.AddState(SCHEDULE_ID, mScheduleID);
        return lSC.toString();
    }

    @Override
    public void setDefinition(String iDefinitionXML) throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        lSC.Fill(iDefinitionXML);
        mScheduleID = lSC.GetState(SCHEDULE_ID, "");
    }
}
