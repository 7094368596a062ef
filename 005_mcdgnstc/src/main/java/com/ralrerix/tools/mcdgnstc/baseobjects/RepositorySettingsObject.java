package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * The RepositorySettingsObject class is a data storage class that
 * represents the RepositoryCap object we store in the repository.
 */
public class RepositorySettingsObject extends RepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public RepositorySettingsObject()
    {
        // Instances are tagged RepositorySettings/Generic by way of the factory, which
        // GetRepCapObject searches by.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }

    static public final transient IRepositoryObjectFactory<RepositorySettingsObject> sFactory =
        new RepositoryObjectFactoryAbstract<RepositorySettingsObject>(RepositoryObjectType.RepositorySettings,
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

        // The cap is stored as decimal text under the key "RepCAP".
        lSC.AddState("RepCAP", Long.toString(mRepositoryCap));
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

        // A missing RepCAP entry gives an empty string, and Long.parseLong then throws
        // NumberFormatException rather than DiagnosticException.
        mRepositoryCap = Long.parseLong(lSC.GetState("RepCAP", ""));
    }
    
    public long getRepositoryCap()
    {
        return mRepositoryCap;
    }
    
    public void setRepositoryCap(long iRepositoryCap)
    {
        mRepositoryCap = iRepositoryCap;
    }

    /**
     * Local variables of this class.
     */
    private long mRepositoryCap;
}
