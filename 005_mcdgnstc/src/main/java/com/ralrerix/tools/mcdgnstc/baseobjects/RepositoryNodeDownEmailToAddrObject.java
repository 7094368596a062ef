package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * The RepositoryNodeDownEmailToAddrObject class is a data storage class that
 * represents the NodeDownEmailToAddr object we store in the repository.
 */
public class RepositoryNodeDownEmailToAddrObject extends RepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public RepositoryNodeDownEmailToAddrObject()
    {
        // Instances are tagged NodeDownEmailToAddr/Generic by way of the factory, which is how
        // GetNodeDownEmailToAddrObject finds them.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }

    static public final transient IRepositoryObjectFactory<RepositoryNodeDownEmailToAddrObject> sFactory =
        new RepositoryObjectFactoryAbstract<RepositoryNodeDownEmailToAddrObject>(RepositoryObjectType.NodeDownEmailToAddr,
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

        // The key is written inline here and again in setDefinition, so both places must be kept
        // identical or saved addresses will read back empty.
        lSC.AddState("NodeDownEmailToAddr", mNodeDownEmailToAddr);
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
        mNodeDownEmailToAddr = lSC.GetState("NodeDownEmailToAddr", "");
    }
    
    public void setNodeDownEmailToAddr(String iNodeDownEmailToAddr)
    {
        mNodeDownEmailToAddr = iNodeDownEmailToAddr;
    }
    
    public String getNodeDownEmailToAddr()
    {
        return mNodeDownEmailToAddr;
    }

    /**
     * Local variables of this class.
     */
    private String mNodeDownEmailToAddr;
}
