package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * The RepositoryNotificationEmailFromAddrObject class is a data storage class
 * that represents the NotificationEmailFromAddr object we store in the
 * repository.
 */
public class RepositoryNotificationEmailFromAddrObject extends RepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public RepositoryNotificationEmailFromAddrObject()
    {
        // Instances are tagged NotificationEmailFromAddr/Generic by way of the factory, which
        // repository lookups use.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }

    static public final transient IRepositoryObjectFactory<RepositoryNotificationEmailFromAddrObject> sFactory =
        new RepositoryObjectFactoryAbstract<RepositoryNotificationEmailFromAddrObject>(RepositoryObjectType.NotificationEmailFromAddr,
            RepositoryObjectSubType.Generic)
        {
        };

    /**
     * Return the XML representation of this class's data (will call into the
     * StateContainer class for the generation).
     *
     * @return the state XML
     * @throws DiagnosticException
     */
    @Override
    public String getDefinition() throws DiagnosticException
    {
        StateContainer lSC = new StateContainer();

        // The key "EmailFromAddr" is repeated in setDefinition. Both must match for a stored
        // address to round-trip.
        lSC.AddState("EmailFromAddr", mEmailFromAddr);
        return lSC.toString();
    }

    /**
     * Fill this object with values passed in from the XML representation. The
     * StateContainer class will do the heavy lifting in deciphering the XML.
     *
     * @param iDefinitionXML the XML representation of this class
     * @throws DiagnosticException
     */
    @Override
    public void setDefinition(String iDefinitionXML) throws DiagnosticException
    {
        StateContainer lSC = new StateContainer();
        lSC.Fill(iDefinitionXML);

        // If the key is missing, the address reads as an empty string and not null.
        mEmailFromAddr = lSC.GetState("EmailFromAddr", "");
    }
    
    public void setEmailFromAddr(String iEmailFromAddr)
    {
        mEmailFromAddr = iEmailFromAddr;
    }
    
    public String getEmailFromAddr()
    {
        return mEmailFromAddr;
    }

    /**
     * Local variables of this class.
     */
    private String mEmailFromAddr;
}
