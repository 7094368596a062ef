package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Collection;

/**
 * This subnode wraps a Destinations object and provides the necessary
 * marshalling to communicate with the server side object
 * 
 */
public class DestinationsSN implements Destinations, Remotable.SN<Destinations>
{
    /**
     * This subnode wraps a Destinations object. Every call is forwarded to it, and each
     * Destination it returns is wrapped in the subnode type that matches.
     */
    static final long serialVersionUID = 1L;
    
    /**
     * The remote object ID for this object
     */
    private String mROID;
    
    /**
     * The wrapped Destinations object
     */
    private Destinations mDestinations;
    
    /**
     * Container to hold all clean-up items
     */
    private final LoggingCleaner mCleaner;
    
    /**
     * Functor for this subnode
     */
    public static final transient FunctorSNAbstract<Destinations,DestinationsSN> sFunctor = 
            new FunctorSNAbstract<Destinations,DestinationsSN>("Destinations")
    {
        private static final long serialVersionUID = 1L;
    
        @Override
        public DestinationsSN New(Destinations iT)
            throws RemoteException
        {
            assert (iT != null);
        
            // A new subnode is created for each call. The constructor registers it with the remote
            // registry.
            return new DestinationsSN(iT);
        }    
    };
    
    /**
     * Initializes internal variables for this subnode
     * 
     * @param iDestinations The main implementation object
     * 
     * @throws RemoteException Raised when there is an error with the remoting
     *                         system
     */
    private DestinationsSN(Destinations iDestinations)
        throws RemoteException
    {
        assert (iDestinations != null);
        
        mROID = null;
        
        mDestinations = iDestinations;
        
        mCleaner = new LoggingCleaner();
        
        // Registration happens at construction, and the handle is released only through Clean() or
        // Finalize().
        mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }    

    /**
     * Restores all of the Destinations under the Destinations parent
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public void RestoreDestinationsFromFile()
        throws DiagnosticException
    {
        // The mDestinations field is not final, so Set can retarget later calls.
        mDestinations.RestoreDestinationsFromFile();
    }
    
    /**
     * Returns the remote object ID (ROID) for this object
     * 
     * @return The remote object ID for this object
     */
    @Override
    public String ROID()
    {
        return mROID;
    }
    
    /**
     * Sets the remote object ID (ROID) for this object
     * 
     * @param iROID The remote object ID to set the ROID to
     */
    @Override
    public void SetROID(String iROID)
    {
        mROID = iROID;
    }

    /**
     * Cleans. Implementation is the same as Clean()
     */
   @Override
   @Deprecated
    public void Finalize()
    {
        Clean();
    }

    /**
     * Returns the name of this object
     * 
     * @return The name of this object
     */
    @Override
    public String GetRemotableName()
    {
        return "Destinations";
    }

    /**
     * Returns the name of the local machine
     * 
     * @return The name of the local machine
     */
    @Override
    public String GetMachineName()
    {
        // The machine name comes from the wrapped object, not from this subnode's process.
        return mDestinations.GetMachineName();
    }
    
    /**
     * Method used to clean-up all objects that are contained in this object
     */
    @Override
    public void Clean()
    {
        // This releases only the registration of the subnode. The wrapped Destinations is not
        // cleaned here.
        mCleaner.Clean();
    }

    /**
     * Creates a new FTPS destination based on the given parameters
     * 
     * @param iDestinationName The name of the new Destination
     * @param iAddress The address that this destination connects to
     * @param iUserId The userID that is used to log in to the destination
     * @param iPassword The password that is used to log in to the destination
     * 
     * @return The new DestinationFtps
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public DestinationFtps CreateNewFtpsDestination(String iDestinationName,
                                                    String iAddress,
                                                    String iUserId,
                                                    String iPassword)
                                                    throws DiagnosticException
    {
        // The inner create runs first. If it throws, no subnode is created, and the exception
        // reaches the caller unchanged.
        return DestinationFtpsSN.sFunctor.Create(iDestinationName, 
                mDestinations.CreateNewFtpsDestination(iDestinationName, iAddress, 
                                                       iUserId, iPassword));
    }
    
    /**
     * Creates a new FTP destination based on the given parameters
     * 
     * @param iDestinationName The name of the new Destination
     * @param iAddress The address that this destination connects to
     * @param iUserId The userID that is used to log in to the destination
     * @param iPassword The password that is used to log in to the destination
     * 
     * @return The new DestinationFtp
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public DestinationFtp CreateNewFtpDestination(String iDestinationName,
                                                  String iAddress,
                                                  String iUserId,
                                                  String iPassword)
                                                  throws DiagnosticException
    {
        // The destination name passed to the functor is the requested name, which matches the
        // created destination's name.
        return DestinationFtpSN.sFunctor.Create(iDestinationName, 
                mDestinations.CreateNewFtpDestination(iDestinationName, iAddress, iUserId, iPassword));
    }
    
    /**
     * Creates a new e-mail destination based on the given parameters
     * 
     * @param iDestinationName The name of the new Destination
     * @param iAddress The address that this destination connects to
     * @param iUserId The userID that is used to log in to the destination
     * @param iPassword The password that is used to log in to the destination
     * 
     * @return The new DestinationEmail
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public DestinationEmail CreateNewEmailDestination(String iDestinationName,
                                                      String iAddress,
                                                      String iUserId,
                                                      String iPassword)
                                                      throws DiagnosticException
    {
        return DestinationEmailSN.sFunctor.Create(iDestinationName,
                mDestinations.CreateNewEmailDestination(iDestinationName, iAddress, iUserId, iPassword));
    }

    /**
     * Creates a new Http destination based on the given parameters
     * 
     * @param iDestinationName The name of the new Destination
     * @param iAddress The address that this destination connects to
     * @param iUserId The userID that is used to log in to the destination
     * @param iPassword The password that is used to log in to the destination
     * 
     * @return The new DestinationHttp
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public DestinationHttp CreateNewHttpDestination(String iDestinationName,
                                                    String iAddress,
                                                    String iUserId,
                                                    String iPassword)
                                                    throws DiagnosticException
    {
        return DestinationHttpSN.sFunctor.Create(iDestinationName,
                mDestinations.CreateNewHttpDestination(iDestinationName, iAddress, iUserId, iPassword));
    }
    
    /**
     * Creates a new file destination with the given name
     * 
     * @param iDestinationName The name of the new Destination
     * 
     * @return The new DestinationFile
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public DestinationFile CreateNewFileDestination(String iDestinationName)
        throws DiagnosticException
    {
        // Only the name is forwarded, because file destinations take no address or credentials.
        return DestinationFileSN.sFunctor.Create(iDestinationName,
                mDestinations.CreateNewFileDestination(iDestinationName));
    }    
    
    /**
     * Removes the destination from the list of possible destinations for the
     * currently loaded repository file
     *
     * @param iDestinationName Name of the destination to delete
     *
     * @throws DiagnosticException Raised when the specified destination could 
     *                             not be found in this Destinations object
     */
   @Override
    public void DeleteDestination(String iDestinationName)
        throws DiagnosticException
    {
        // This delegates directly, so an unknown name raises the NotFoundException from the
        // wrapped object's lookup.
        mDestinations.DeleteDestination(iDestinationName);
    }

    /**
     * Returns all of the names of the Destinations under the Destinations parent
     * 
     * @return All of the names of the Destinations under the Destinations parent
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
   @Override
    public Collection<String> EnumerateAllNames()
        throws DiagnosticException
    {
        return mDestinations.EnumerateAllNames();
    }

    /**
     * Returns the Destination with the given name
     * 
     * @param iDestinationName The name of the Destination to get
     * 
     * @return The Destination with the given name
     * 
     * @throws DiagnosticException Raised when the Destination with the given
     *                             name could not be found
     */
    @Override
    public Destination GetByName(String iDestinationName)
        throws DiagnosticException
    {
        assert (iDestinationName != null);

        Destination lDestination = mDestinations.GetByName(iDestinationName);
        
        // The type reported by the destination decides both the cast and the subnode used. If
        // GetType disagrees with the runtime class, the cast throws ClassCastException.
        switch (lDestination.GetType())
        {
            case FTPS:
            {
                DestinationFtps lDestinationFtps = (DestinationFtps)lDestination;
                return DestinationFtpsSN.sFunctor.Create(iDestinationName, lDestinationFtps);
            }

            case FTP:
            {
                DestinationFtp lDestinationFtp = (DestinationFtp)lDestination;
                return DestinationFtpSN.sFunctor.Create(iDestinationName, lDestinationFtp);
            }

            case EMAIL:
            {
                DestinationEmail lDestinationEmail = (DestinationEmail)lDestination;
                return DestinationEmailSN.sFunctor.Create(iDestinationName, lDestinationEmail);
            }

            case HTTP:
            {
                DestinationHttp lDestinationHttp = (DestinationHttp)lDestination;
                return DestinationHttpSN.sFunctor.Create(iDestinationName, lDestinationHttp);
            }

            case FILE:
            {
                DestinationFile lDestinationFile = (DestinationFile)lDestination;
                return DestinationFileSN.sFunctor.Create(iDestinationName, lDestinationFile);
            }
        }
        
        // This is reached only when GetType returns a value that none of the cases handle, such as
        // a type added later or null. For an enum switch, a null value throws NullPointerException
        // before reaching this line.
        throw new DiagnosticException(iDestinationName +" is not found");
    }

    /**
     * Returns the name of the default Destination for this Destinations
     * 
     * @return The name of the default Destination for this Destinations
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public String GetDefaultDestinationName()
        throws DiagnosticException
    {
        // The wrapped object may pick and persist a default during this call, so a getter can
        // write to the repository.
        return mDestinations.GetDefaultDestinationName();
    }

    /**
     * Sets the Destination with the given name to be the default Destination
     * for this Destinations object
     * 
     * @param iDestinationName The name of the Destination to make default
     * 
     * @throws DiagnosticException Raised when there is an error with the 
     *                             diagnostic engine
     */
    @Override
    public void SetDefaultDestinationName(String iDestinationName)
        throws DiagnosticException
    {
        mDestinations.SetDefaultDestinationName(iDestinationName);
    }

    @Override
    public void Set(Destinations iDestinations)
    {
        // This replaces the wrapped object without any null check. The ROID and the registration
        // stay as they are.
        mDestinations = iDestinations;
    }    
}
