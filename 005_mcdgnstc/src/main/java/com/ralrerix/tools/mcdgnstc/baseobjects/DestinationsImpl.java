/*
 * Keeps the in-memory set of destinations for one repository, keyed by name, and creates, deletes,
 * looks up, restores and picks the default among them. Each create method rejects a duplicate
 * name, builds the subtype object with the shared settings (repository path, smart host, FTP or
 * FTPS mode order), puts it in the map, saves it and makes it the default when no default is
 * cached. Mutating methods hold a smart update object from CallbackFactory, with levels "all" and
 * "SystemObjectChange", and release it through a LoggingCleaner in finally. mDefaultDest caches
 * the default: RestoreDestinationsFromFile leaves it untouched, and GetDefaultDestinationName
 * rebuilds it from the IsDefault flags or picks one. The constructor may register the object with
 * the remote object registry, and Clean undoes that registration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is an implementation of the Destinations class. It
 * maintains a list of all of the available destinations
 */
public class DestinationsImpl implements Destinations
{
   static final long serialVersionUID = 1L;
   /**
    * Cached default destination. It is null until a create method, SetDefaultDestinationName or
    * GetDefaultDestinationName assigns it, and it is reset to null when the default is deleted.
    * Restoring never sets it, so the first lookup after a restore resolves it from the IsDefault
    * flags.
    */
   private Destination mDefaultDest;

   /**
    * List of destinations
    */
   private final HashMap<String, Destination> mDestinations;

   /**
    * The system object these destinations belong to
    */
   private final SystemImpl mSystemImpl;

   /**
    * Houses the path to the repository file
    */
   private final String mRepositoryPath;

   /**
    * Houses the default smart host
    */
   private final ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE mSmartHostMode;
   /**
    * Smart host address and port are handed unchanged to every email destination, both when one is
    * created and when one is restored.
    */
   private final String mSmartHostIPAddress;
   private final short mSmartHostPort;

   /**
    * Preferred order of connecting to FTP server
    */
   private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
   /**
    * The vectors are stored as passed in and handed by reference to every FTP or FTPS destination
    * built here.
    */
   private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;

   /**
    * Container to hold all clean-up items
    */
   private final LoggingCleaner mCleaner;

   /**
    * This is the remote object ID for this class
    */
   private String mROID;


   /**
    * Constructor
    * Initializes internal variables for this object
    *
    * @param iSystemImpl The Singleton MCDGNSTCSystemImpl object
    * @param iRepositoryPath The path to the repository to use
    * @param iSmartHostMode The SMART_HOST_MODE that should be used for e-mail destinations
    * @param iSmartHostIPAddress Contains the ip address for the smart host, if applicable
    * @param iSmartHostPort Contains the port for the smart host, if applicable
    * @param iFtpsModeOrder Prefered order of connecting to FTPS server
    * @param iFtpModeOrder Prefered order of connecting to FTP server
    */
   public DestinationsImpl(SystemImpl iSystemImpl,
                           String iRepositoryPath,
                           ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode,
                           String iSmartHostIPAddress,
                           short iSmartHostPort,
                           Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder,
                           Vector<DestinationFtpImpl.FTP_MODE> iFtpModeOrder)
   {
      // These preconditions are checked only when assertions are enabled. The repository path must
      // be non-null and non-empty because every destination and the restore step receive it.
      assert (iSystemImpl != null);
      assert (iRepositoryPath != null);
      assert (iRepositoryPath.equals("") == false);

      mSystemImpl = iSystemImpl;
      mRepositoryPath = iRepositoryPath;
      // Create methods key the map by the name passed in, while restore keys it by each object's
      // GetName().
      mDestinations = new HashMap<String, Destination>();

      mSmartHostMode = iSmartHostMode;
      mSmartHostIPAddress = iSmartHostIPAddress;
      mSmartHostPort = iSmartHostPort;

      mCleaner = new LoggingCleaner();

      mFtpsModeOrder = iFtpsModeOrder;
      mFtpModeOrder = iFtpModeOrder;

      // Registration happens only when the system object asks for it. The returned handle goes
      // into mCleaner, so Clean (or Finalize) releases it; otherwise mCleaner stays empty.
      if (iSystemImpl.Register())
      {
         mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
      }
   }

   @Override
   public DestinationFtp CreateNewFtpDestination(String iDestinationName,
                                                 String iAddress,
                                                 String iUserId,
                                                 String iPassword) throws DiagnosticException
   {
      // Assertion-only checks: with assertions disabled, nulls reach the constructor unchecked.
      assert (iDestinationName != null);
      assert (iAddress != null);
      assert (iUserId != null);
      assert (iPassword != null);

      //Don't allow the destination to be added if the name already exists
      if (mDestinations.get(iDestinationName) != null)
      {
         // The duplicate check runs before anything is built or saved, so the existing entry under
         // that name is left as it was.
         throw new DiagnosticException("Error adding new Destination; the name " + iDestinationName + " already exists.");
      }

      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         // The smart update object is kept for the whole method and released by lCleaner in
         // finally, on both the normal return and any exception.
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         DestinationFtp lDestination = new DestinationFtpImpl(iDestinationName,
                                                              mSystemImpl,
                                                              mRepositoryPath,
                                                              iAddress,
                                                              iUserId,
                                                              iPassword,
                                                              mFtpModeOrder);

         // The new entry is put into the map before SetDefault runs, so SetDefault's clearing loop
         // also covers it. If Save throws, the entry is still left in the map.
         mDestinations.put(iDestinationName, lDestination);

         lDestination.Save();

         // Only a destination created while no default is cached becomes the default. For example,
         // creating "A" into an empty set makes A the default, and then creating "B" leaves A as
         // the default. A create after a restore, before any default lookup, makes the new one
         // default.
         if (mDefaultDest == null)
         {
            SetDefault(lDestination);
            // SetDefault only changes and saves the flags, so the cache is assigned here
            // separately.
            mDefaultDest = lDestination;
         }

         return lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public DestinationEmail CreateNewEmailDestination(String iDestinationName,
                                                     String iAddress,
                                                     String iUserId,
                                                     String iPassword)
                                                     throws DiagnosticException
   {
      assert (iDestinationName != null);
      assert (iAddress != null);
      assert (iUserId != null);
      assert (iPassword != null);

      //Don't allow the destination to be added if the name already exists
      if (mDestinations.get(iDestinationName) != null)
      {
         throw new DiagnosticException("Error adding new Destination; the name " + iDestinationName + " already exists.");
      }

      // Follows the same steps as the FTP case: reject a duplicate, hold the smart update object,
      // build, store, save and maybe make it the default.
      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // Email destinations receive the smart host mode, address and port instead of an FTP mode
         // order.
         DestinationEmail lDestination = new DestinationEmailImpl(iDestinationName,
                                                                  mSystemImpl,
                                                                  mRepositoryPath,
                                                                  iAddress,
                                                                  iUserId,
                                                                  iPassword,
                                                                  mSmartHostMode,
                                                                  mSmartHostIPAddress,
                                                                  mSmartHostPort);

         mDestinations.put(iDestinationName, lDestination);

         lDestination.Save();

         if (mDefaultDest == null)
         {
            SetDefault(lDestination);
            mDefaultDest = lDestination;
         }

         return lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public DestinationHttp CreateNewHttpDestination(String iDestinationName,
                                                   String iAddress,
                                                   String iUserId,
                                                   String iPassword) throws DiagnosticException
   {
      assert (iDestinationName != null);
      assert (iAddress != null);
      assert (iUserId != null);
      assert (iPassword != null);

      //Don't allow the destination to be added if the name already exists
      if (mDestinations.get(iDestinationName) != null)
      {
         throw new DiagnosticException("Error adding new Destination; the name " + iDestinationName + " already exists.");
      }

      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // HTTP destinations take only name, system, repository path and credentials, with no mode
         // order or smart host.
         DestinationHttp lDestination = new DestinationHttpImpl(iDestinationName,
                                                                mSystemImpl,
                                                                mRepositoryPath,
                                                                iAddress,
                                                                iUserId,
                                                                iPassword);
         mDestinations.put(iDestinationName, lDestination);

         lDestination.Save();

         // As in the other create methods, the new destination becomes the default only when
         // nothing is cached yet.
         if (mDefaultDest == null)
         {
            SetDefault(lDestination);
            mDefaultDest = lDestination;
         }

         return lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public DestinationFile CreateNewFileDestination(String iDestinationName)
      throws DiagnosticException
   {
      assert (iDestinationName != null);

      //Don't allow the destination to be added if the name already exists
      if (mDestinations.get(iDestinationName) != null)
      {
         throw new DiagnosticException("Error adding new Destination; the name " + iDestinationName + " already exists.");
      }

      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // A file destination needs only its name, the system object and the repository path.
         DestinationFile lDestination = new DestinationFileImpl(iDestinationName, mSystemImpl, mRepositoryPath);
         mDestinations.put(iDestinationName, lDestination);

         lDestination.Save();

         if (mDefaultDest == null)
         {
            SetDefault(lDestination);
            mDefaultDest = lDestination;
         }

         return lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   /**
    * Sets the default destination amongst all of the created destinations. This
    * clears the default flag on every other destination and sets it on the
    * given one, saving each of them
    *
    * @param iDestination The destination to make default
    *
    * @throws DiagnosticException Raised when there is an error in the diagnostic
    *                             system
    */
   private void SetDefault(Destination iDestination)
      throws DiagnosticException
   {
      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // Every destination, including iDestination, is cleared and saved, then iDestination is
         // set and saved again, so n destinations cost n+1 saves. For example, three destinations
         // give four Save calls. If a Save throws partway, the flags already cleared stay saved as
         // cleared.
         for (Destination lDestination : mDestinations.values())
         {
            lDestination.SetDefault(false);

            lDestination.Save();
         }

         // Setting the flag after the loop ensures the loop's clearing cannot undo it.
         iDestination.SetDefault(true);

         iDestination.Save();
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public void DeleteDestination(String iDestinationName)
      throws DiagnosticException
   {
      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // An unknown name throws NotFoundException here, before anything is removed.
         Destination lDestination = GetByName(iDestinationName);

         // The entry is removed by the found object's own name, which matches the key used by the
         // create methods.
         mDestinations.remove(lDestination.GetName());

         // Only the cache is cleared; no other destination is flagged here. The next
         // GetDefaultDestinationName call finds no flagged entry and picks and saves one.
         if (lDestination == mDefaultDest)
         {
            mDefaultDest = null;
         }

         // Delete runs after the entry has left the map, so a failure in Delete still leaves it
         // out of the map.
         lDestination.Delete();
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public Collection<String> EnumerateAllNames()
      throws DiagnosticException
   {
      // A new Vector is built on each call, so changing it does not touch the map. Its order
      // follows HashMap iteration, not creation order.
      Vector<String> lNames = new Vector<String>();

      for (Destination lDestination : mDestinations.values())
      {
         lNames.add(lDestination.GetName());
      }

      return lNames;
   }

   @Override
   public Destination GetByName(String iDestinationName)
       throws DiagnosticException, NotFoundException
   {
      // The lookup is a linear scan comparing each GetName() rather than a key lookup. A null name
      // never matches, because String.equals(null) is false, and so ends in NotFoundException.
      for (Destination lDestination : mDestinations.values())
      {
         if (lDestination.GetName().equals(iDestinationName))
         {
            return lDestination;
         }
      }

      // The failure is logged at level "Error" and then thrown, so each miss is logged even when
      // the caller expects it.
      Logger.GetLogger().Log("Error", "The Destination name " + iDestinationName + " does not exist");
      throw new NotFoundException("The Destination name " + iDestinationName + " does not exist");
   }

   @Override
   public void SetDefaultDestinationName(String iDestinationName)
      throws DiagnosticException
   {
      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // An unknown name throws before any flag changes, so the previous default remains.
         Destination lDestination = GetByName(iDestinationName);

         // SetDefault rewrites and saves every destination's flag, then the cache is set to match.
         SetDefault(lDestination);

         mDefaultDest = lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }

   @Override
   public String GetDefaultDestinationName()
      throws DiagnosticException
   {
      // Resolves the default lazily and caches it, so later calls return the cached name without
      // touching the map.
      if (mDefaultDest == null)
      {
         // With no destinations the assertion fires when enabled; otherwise the
         // DiagnosticException below is thrown.
         if (mDestinations.size() <= 0)
         {
            //This should never happen. A default destination must always exist
            assert (false);

            throw new DiagnosticException("There is no default destination.");
         }

         // The first entry with its flag set wins, in HashMap order. If several are flagged after
         // a restore, which one is chosen depends on that order.
         for (Destination lDestination : mDestinations.values())
         {
            if (lDestination.IsDefault())
            {
               mDefaultDest = lDestination;

               break;
            }
         }

         // If nothing is flagged, the first entry from the iterator becomes the default and is
         // persisted through SetDefault. For example, restoring A and B with neither flagged makes
         // one of them the default and saves the flags of both.
         if (mDefaultDest == null)
         {
            //This shouldn't happen; there is no default destination
            //so set one
            Iterator<Destination> i = mDestinations.values().iterator();
            Destination lDefaultDest = i.next();
            SetDefault(lDefaultDest);
            mDefaultDest = lDefaultDest;
         }
      }

      return mDefaultDest.GetName();
   }

   @Override
   public void RestoreDestinationsFromFile()
      throws DiagnosticException
   {
      // One repository object, obtained by path, serves the lookups for all five subtypes.
      IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);

      try
      {
         // Subtypes load in a fixed order: FTPS, FTP, email, HTTP, file. A failed query for one
         // subtype is rethrown with a message added, so later subtypes are skipped while those
         // already loaded stay in the map.
         List<DestinationFtpsImpl.DestinationFtpsDef> lDestinationDefs = lRepositoryAPI.findObjectsBySubType(DestinationFtpsImpl.sFactory);
         for (DestinationFtpsImpl.DestinationFtpsDef lDestinationFtpsDef : lDestinationDefs)
         {
            try
            {
               Destination lDestination = new DestinationFtpsImpl(lDestinationFtpsDef, mSystemImpl, mRepositoryPath, mFtpsModeOrder);
               // There is no duplicate check here, unlike the create methods: an object with an
               // existing name replaces the earlier entry. Nothing is saved and the default cache
               // is not touched.
               mDestinations.put(lDestination.GetName(), lDestination);
            }
            catch (DiagnosticException ex)
            {
               // A single object that fails to build is logged at "SystemTrace" and skipped, so
               // the rest of that subtype still loads.
               Logger.GetLogger().Log("SystemTrace", "RestoreDestinationsFromFile: Cannot restore ftps destination: " + lDestinationFtpsDef.getID() + ". Error: " + ex.getLocalizedMessage());
            }
         }
      }
      catch (DiagnosticException ex)
      {
         ex.AddMessage("Could not restore any ftps destinations.");
         throw ex;
      }

      try
      {
         List<DestinationFtpImpl.DestinationFtpDef> lDestinationDefs = lRepositoryAPI.findObjectsBySubType(DestinationFtpImpl.sFactory);
         for (DestinationFtpImpl.DestinationFtpDef lDestinationFtpDef : lDestinationDefs)
         {
            try
            {
               // FTP objects are rebuilt with the FTP mode order given to this object, not with
               // the FTPS order.
               Destination lDestination = new DestinationFtpImpl(lDestinationFtpDef, mSystemImpl, mRepositoryPath, mFtpModeOrder);
               mDestinations.put(lDestination.GetName(), lDestination);
            }
            catch (DiagnosticException ex)
            {
               Logger.GetLogger().Log("SystemTrace", "RestoreDestinationsFromFile: Cannot restore ftp destination: " + lDestinationFtpDef.getID() + ". Error: " + ex.getLocalizedMessage());
            }
         }
      }
      catch (DiagnosticException ex)
      {
         ex.AddMessage("Could not restore any ftp destinations.");
         throw ex;
      }

      try
      {
         List<DestinationEmailImpl.DestinationEmailDef> lDestinationDefs = lRepositoryAPI.findObjectsBySubType(DestinationEmailImpl.sFactory);

         for (DestinationEmailImpl.DestinationEmailDef lDestinationEmailDef : lDestinationDefs)
         {
            try
            {
               // Restored email destinations take the current smart host settings of this object.
               Destination lDestination = new DestinationEmailImpl(lDestinationEmailDef, mSystemImpl, mRepositoryPath, mSmartHostMode, mSmartHostIPAddress, mSmartHostPort);
               mDestinations.put(lDestination.GetName(), lDestination);
            }
            catch (DiagnosticException ex)
            {
               Logger.GetLogger().Log("SystemTrace", "RestoreDestinationsFromFile: Cannot restore email destination: " + lDestinationEmailDef.getID() + ". Error: " + ex.getLocalizedMessage());
            }
         }
      }
      catch (DiagnosticException ex)
      {
         ex.AddMessage("Could not restore any email destinations.");
         throw ex;
      }

      try
      {
         List<DestinationHttpImpl.DestinationHttpDef> lDestinationDefs = lRepositoryAPI.findObjectsBySubType(DestinationHttpImpl.sFactory);

         for (DestinationHttpImpl.DestinationHttpDef lDestinationHttpDef : lDestinationDefs)
         {
            try
            {
               // HTTP and file objects are rebuilt from the repository definition, system object
               // and path alone.
               Destination lDestination = new DestinationHttpImpl(lDestinationHttpDef, mSystemImpl, mRepositoryPath);
               mDestinations.put(lDestination.GetName(), lDestination);
            }
            catch (DiagnosticException ex)
            {
               Logger.GetLogger().Log("SystemTrace", "RestoreDestinationsFromFile: Cannot restore Http destination: " + lDestinationHttpDef.getID() + ". Error: " + ex.getLocalizedMessage());
            }
         }
      }
      catch (DiagnosticException ex)
      {
         ex.AddMessage("Could not restore any http destinations.");
         throw ex;
      }

      try
      {
         List<DestinationFileImpl.DestinationFileDef> lDestinationDefs = lRepositoryAPI.findObjectsBySubType(DestinationFileImpl.sFactory);

         for (DestinationFileImpl.DestinationFileDef lDestinationFileDef : lDestinationDefs)
         {
            try
            {
               Destination lDestination = new DestinationFileImpl(lDestinationFileDef, mSystemImpl, mRepositoryPath);
               mDestinations.put(lDestination.GetName(), lDestination);
            }
            catch (DiagnosticException ex)
            {
               Logger.GetLogger().Log("SystemTrace", "RestoreDestinationsFromFile: Cannot restore file destination: " + lDestinationFileDef.getID() + ". Error: " + ex.getLocalizedMessage());
            }
         }
      }
      catch (DiagnosticException ex)
      {
         ex.AddMessage("Could not restore any file destinations.");
         throw ex;
      }
   }

    @Override
    public String ROID()
    {
        // Returns whatever SetROID stored; it is null until SetROID is called.
        return mROID;
    }

    @Override
    public void SetROID(String iID)
    {
        mROID = iID;
    }

   @Override
   @Deprecated
   public void Finalize()
   {
      // Same effect as Clean.
      Clean();
   }

   @Override
    public String GetRemotableName()
    {
        return "Destinations";
    }

    @Override
    public String GetMachineName()
    {
        // Read from global state under "LocalMachineName", giving an empty string when that key is
        // unset.
        return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    }

   @Override
    public void Clean()
    {
        // Releases what mCleaner holds: the remote registration handle when the constructor
        // registered this object, and nothing otherwise.
        mCleaner.Clean();
    }

   @Override
   public DestinationFtps CreateNewFtpsDestination(String iDestinationName,
                                                   String iAddress,
                                                   String iUserId,
                                                   String iPassword)
                                                   throws DiagnosticException
   {
      assert (iDestinationName != null);
      assert (iAddress != null);
      assert (iUserId != null);
      assert (iPassword != null);

      //Don't allow the destination to be added if the name already exists
      if (mDestinations.get(iDestinationName) != null)
      {
         throw new DiagnosticException("Error adding new Destination; the name " + iDestinationName + " already exists.");
      }

      LoggingCleaner lCleaner = new LoggingCleaner();

      try
      {
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("SystemObjectChange");
         lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

         // FTPS destinations get the FTPS mode order, kept separate from the FTP one.
         DestinationFtps lDestination = new DestinationFtpsImpl(iDestinationName,
                                                                mSystemImpl,
                                                                mRepositoryPath,
                                                                iAddress,
                                                                iUserId,
                                                                iPassword,
                                                                mFtpsModeOrder);

         mDestinations.put(iDestinationName, lDestination);

         lDestination.Save();

         if (mDefaultDest == null)
         {
            SetDefault(lDestination);
            mDefaultDest = lDestination;
         }

         return lDestination;
      }
      finally
      {
         lCleaner.Clean();
      }
   }
}
