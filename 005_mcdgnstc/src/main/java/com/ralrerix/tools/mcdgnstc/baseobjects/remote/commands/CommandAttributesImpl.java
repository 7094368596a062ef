package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;

import java.util.Collection;

/**
 * An implementation of the {@link CommandAttributes}
 */
public class CommandAttributesImpl<T extends Command> implements CommandAttributes<T>
{
	/**
	 * All fields are final and public, so the attributes are fixed at construction but readable
	 * directly without the getters.
	 */
	public final String mName;
	public final String mPacketID;
	public final String mVersion;
	public final OOB_ENUM mOOB;
	public final String mOriginatorNodeName;
	public final String mDestinationNodeName;
	public final Collection<String> mTraversedNodeList;
	public final T mCommand;
	
	/**
	 * Static factory that only forwards to the public constructor; no argument is checked or
	 * copied.
	 */
	public static <T extends Command> CommandAttributesImpl<T> Create( final String iPacketName,
					final String iPacketID,
					final String iPacketVersion,
					final OOB_ENUM iOOB,
					final String iOriginatorNodeName,
					final String iDestinationNodeName,
					final Collection<String> iTraversedNodeList,
					final T iCommand )
	{
		return new CommandAttributesImpl<T>( iPacketName,
						iPacketID,
						iPacketVersion,
						iOOB,
						iOriginatorNodeName,
						iDestinationNodeName,
						iTraversedNodeList,
						iCommand );
	}
	
	public CommandAttributesImpl( final String iPacketName,
					final String iPacketID,
					final String iPacketVersion,
					final OOB_ENUM iOOB,
					final String iOriginatorNodeName,
					final String iDestinationNodeName,
					final Collection<String> iTraversedNodeList,
					final T iCommand )
	{
		mName = iPacketName;
		mPacketID = iPacketID;
		mVersion = iPacketVersion;
		mOOB = iOOB;
		mOriginatorNodeName = iOriginatorNodeName;
		mDestinationNodeName = iDestinationNodeName;
		// The collection is stored by reference, so later changes to the caller's collection show
		// through this object and through every reverse copy made from it.
		mTraversedNodeList = iTraversedNodeList;
		mCommand = iCommand;
	}
	
	/**
	 * Copy constructor
	 *
	 * @param iCommandAttributes the parameters object to copy from
	 */
	CommandAttributesImpl( final CommandAttributes<T> iCommandAttributes )
	{
		mName = iCommandAttributes.GetName();
		mPacketID = iCommandAttributes.GetPacketID();
		mVersion = iCommandAttributes.GetVersion();
		mOOB = iCommandAttributes.GetOOB();
		mOriginatorNodeName = iCommandAttributes.GetOriginatorNodeName();
		mDestinationNodeName = iCommandAttributes.GetDestinationNodeName();
		// Like the other fields, this copies the reference returned by the source, so both objects
		// share the same traversed node collection.
		mTraversedNodeList = iCommandAttributes.GetTraversedNodeList();
		mCommand = iCommandAttributes.GetCommand();
	}
	
	@Override
	public CommandAttributes<T> GetReverseCommandAttributes( final String iNewOriginatorNodeName )
	{
		// The reply keeps the packet name, ID, version, traversed list and command, is never
		// out-of-band, and is addressed back to this object's originator, with the given node as
		// the new originator.
		return new CommandAttributesImpl<T>( mName,
						mPacketID,
						mVersion,
						OOB_ENUM.OOB_NO,
						iNewOriginatorNodeName,
						mOriginatorNodeName,
						mTraversedNodeList,
						mCommand );
	}
	
	/**
	 * Returns the name associated with this command
	 *
	 * @return the command name
	 */
	@Override
	public String GetName()
	{
		return mName;
	}
	
	/**
	 * Returns the packetID associated with this command
	 *
	 * @return the packetID
	 */
	@Override
	public String GetPacketID()
	{
		return mPacketID;
	}
	
	/**
	 * Returns the version of the packet sent.
	 *
	 * @return the version
	 */
	@Override
	public String GetVersion()
	{
		return mVersion;
	}
	
	/**
	 * Returns the OOB status of the packet
	 *
	 * @return OOB_ENUM
	 */
	@Override
	public OOB_ENUM GetOOB()
	{
		return mOOB;
	}
	
	/**
	 * Returns the originator's node name
	 *
	 * @return the originator's node name
	 */
	@Override
	public String GetOriginatorNodeName()
	{
		return mOriginatorNodeName;
	}
	
	/**
	 * Returns the destination's node name
	 *
	 * @return the destination's node name
	 */
	@Override
	public String GetDestinationNodeName()
	{
		return mDestinationNodeName;
	}
	
	/**
	 * Returns a list of the nodes that the command has been traversed to reach this node
	 *
	 * @return a list of the nodes that the command has been traversed
	 */
	@Override
	public Collection<String> GetTraversedNodeList()
	{
		return mTraversedNodeList;
	}
	
	/**
	 * Returns the command held by this object
	 *
	 * @return the command
	 */
	@Override
	public T GetCommand()
	{
		// A null command is only reported on standard output and is still returned, so callers
		// must handle null themselves.
		if( mCommand == null )
			System.out.println( "mCommand is null" );
		
		return mCommand;
	}
	
}
