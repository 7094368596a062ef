/*
 * A repository object of type Subscription and subtype LiveUpdate that stores only a schedule id.
 * getDefinition turns the id into StateContainer text under the key "ScheduleID", and
 * setDefinition parses such text and reads the id back. Passing one method's output to the other
 * restores the same id. If the key is missing from the parsed text, the id becomes an empty
 * string.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

public class LiveUpdateSubscriptionDef extends RepositoryObject {

    private static final long serialVersionUID = 1L;
    private static final String SCHEDULE_ID = "ScheduleID";
    private String mScheduleID;
    
    public LiveUpdateSubscriptionDef(String iScheduleID) {
        // sFactory is a static field, so it is initialised when the class loads, before any
        // constructor reaches this line and reads its type and subtype.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
        this.mScheduleID = iScheduleID;
    }

    public final static transient IRepositoryObjectFactory<LiveUpdateSubscriptionDef> sFactory = new RepositoryObjectFactoryAbstract<LiveUpdateSubscriptionDef>(RepositoryObjectType.Subscription,
            RepositoryObjectSubType.LiveUpdate) {
    };

    public String getScheduleID() {
        return mScheduleID;
    }

    public void setScheduleID(String iScheduleID) {
        this.mScheduleID = iScheduleID;
    }

    public String getDefinition() throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        // The key constant is shared with setDefinition, so both sides of the round trip use the
        // same name.
        lSC.AddState(SCHEDULE_ID, mScheduleID);
        return lSC.toString();
    }

    public void setDefinition(String iDefinitionXML) throws DiagnosticException {
        StateContainer lSC = new StateContainer();
        // Fill parses the text into a fresh container, so no state from earlier calls affects the
        // result.
        lSC.Fill(iDefinitionXML);
        // The second argument is the fallback: a definition without the ScheduleID entry sets the
        // id to an empty string, not null.
        mScheduleID = lSC.GetState(SCHEDULE_ID, "");
    }
}
