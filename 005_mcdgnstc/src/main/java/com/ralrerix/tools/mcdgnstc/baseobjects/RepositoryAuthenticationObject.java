package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * The RepositoryAuthenticationObject class is a data storage class that
 * represents the SystemPassword object we store in the repository.
 */
public class RepositoryAuthenticationObject extends RepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public RepositoryAuthenticationObject()
    {
        // The object's type comes from the shared factory, so every instance is tagged
        // SystemPassword/Generic.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }

    /**
     * The type and subtype given here are what the constructor passes to the base class and what
     * repository lookups search by. Changing them makes previously stored objects unfindable
     * through this factory.
     */
    static public final transient IRepositoryObjectFactory<RepositoryAuthenticationObject> sFactory =
        new RepositoryObjectFactoryAbstract<RepositoryAuthenticationObject>(RepositoryObjectType.SystemPassword,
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

        // The password is written into the XML exactly as held in the field. A null field is
        // passed to AddState unchanged.
        lSC.AddState(PASSWORD, mPassword);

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

        // If the stored XML has no Password entry, the password becomes an empty string rather
        // than null.
        mPassword = lSC.GetState(PASSWORD, "");
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    /**
     * Static constant strings.
     */
    private static final String PASSWORD = "Password";

    /**
     * Local variables of this class.
     */
    private String mPassword;
}
