package com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx;

import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;

import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A knowledge item which is a point in time which does not need to be updated. By default it runs in
 * Assess All.
 * 
 */
public abstract class ProductPropertiesAbstract extends KnowledgeItemPlugInAbstract
{
	/**
	 * Base constructor for Product Property extensions.
	 * 
	 * @param iKnowledgeItemName The Engines Name of this item
	 * @param iGUIName The GUI name
	 * @param iHelpText The Help
	 * @param iSupportedProduct The product supported
	 */
	public ProductPropertiesAbstract(final String iKnowledgeItemName, final String iGUIName, final String iHelpText, final String iSupportedProduct)
	{
		super(iKnowledgeItemName, iGUIName, iHelpText, iSupportedProduct);
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetSystemCheckType()
	 * @deprecated Use GetSystemCheckTypeEx
	 */
	@Deprecated
	@Override
	public final KnowledgeItem.SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException
	{
		// Marked final so subclasses cannot bring back the old check type API; callers must use
		// GetSystemCheckTypeEx.
		throw new DiagnosticException("Invalid SYSTEM_CHECK_TYPE. Use GetSystemCheckTypeEx instead.");
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetSystemCheckTypeEx()
	 */
	@Override
	public final Integer GetSystemCheckTypeEx() throws DiagnosticException
	{
		// Fixed, final check type value shared by every product property item.
		return KnowledgeItem.TYPE_PRODUCT_PROPERTIES;
	}

	/**
	 * @return YES Point in time features should be run in assess all
	 * @throws DiagnosticException Never
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#ShouldRunInAssessAll()
	 */
	@Override
	public KnowledgeItem.RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException
	{
		// Not final, so a subclass may opt out of assess all.
		return KnowledgeItem.RUN_IN_ASSESS_ALL.YES;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetDefaultRTPeriod()
	 */
	@Override
	public final int GetDefaultRTPeriod() throws DiagnosticException
	{
		// We dont need this
		return 0;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetDefaultRTInstanceName()
	 */
	@Override
	public final String GetDefaultRTInstanceName() throws DiagnosticException
	{
		// Real time is not supported
		return "";
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetRTDefinitions(java.util.Collection,
	 *      java.util.Collection)
	 */
	@Override
	public final void GetRTDefinitions(final Collection<RTObjects.RTCounterDef> iRTCounterDefs, final Collection<RTObjects.RTChartDef> iRTChartDefs)
	{
		// Does nothing
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetRTPeriod()
	 */
	@Override
	public int GetRTPeriod() throws DiagnosticException
	{
		// Not used
		return 0;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#GetRTEmailAddresses()
	 */
	@Override
	public String GetRTEmailAddresses() throws DiagnosticException
	{
		// Not used
		return "";
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#RTAssess(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.RTModes,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys, java.util.Collection)
	 */
	@Override
	public final void RTAssess(final KnowledgeItemPlugIn.RTModes iRTModes, final RTObjects.RTCounterKeys iRTCounterKeys,
					final Collection<KnowledgeItemPlugIn.RTValue> iRTValues) throws DiagnosticException
	{
		// Real time is not supported
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#RTAssessPause(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.RTModes,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys, java.util.Collection)
	 */
	@Override
	public final void RTAssessPause(final KnowledgeItemPlugIn.RTModes iRTModes, final RTObjects.RTCounterKeys iRTCounterKeys,
					final Collection<KnowledgeItemPlugIn.RTValue> iRTValues) throws DiagnosticException
	{
		// Real time is not supported
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#StartRTAssess(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.RTModes,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys)
	 */
	@Override
	public final void StartRTAssess(final KnowledgeItemPlugIn.RTModes iRTModes, final RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		// Real time is not supported
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn#StopRTAssess(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.RTModes,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys)
	 */
	@Override
	public final void StopRTAssess(final KnowledgeItemPlugIn.RTModes iRTModes, final RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		// Real time is not supported
	}

	/**
	 * Helper object for building up and formating product properties.
	 */
	public static class ProductPropertyHelper
	{
		/**
		 * The {@link PlugInResult} to be continued to be added to
		 */
		private final PlugInResult mPIR;
		/**
		 * The system to manage for
		 */
		private SystemAPI mSystem;
		/**
		 * Cache of the product property catagories
		 */
		private final Vector<ProductPropertyCatagory> mProductPropertyCatagories;

		/**
		 * @param iSystem The system to use while generating this ProductPropertyHelper
		 */
		public ProductPropertyHelper(final SystemAPI iSystem)
		{
			assert iSystem != null;
			// All categories write into this single result, which GetAssessResult hands to the
			// engine.
			mPIR = new PlugInResult("");
			// Only checked under assertions; a null system fails later in GetAssessResult.
			mSystem = iSystem;
			mProductPropertyCatagories = new Vector<ProductPropertyCatagory>();
		}

		/**
		 * Add a pair for the Plug In Result.
		 * 
		 * @param iName the name of the pair.
		 * @param iValue the value of the pair.
		 */
		public void Add(final String iName, final String iValue)
		{
			assert iName != null;
			assert !iName.isEmpty();
			// A null value is stored as an empty string.
			mPIR.AddResult(iName, iValue == null ? "" : iValue);
		}

		/**
		 * Given a catagory name return a product catagory that allows us to fill in the details under this property
		 * 
		 * @param iCatagoryName the name of the catagory
		 * @return A catagory, all properties added to this are added as properties under this node.
		 */
		public ProductPropertyCatagory GetProductPropertyCatagory(final String iCatagoryName)
		{
			assert iCatagoryName != null;
			assert !iCatagoryName.isEmpty();
			// Every call makes a new category, so asking twice for one name adds its results
			// twice.
			final ProductPropertyCatagory lPPC = new ProductPropertyCatagory(mPIR, iCatagoryName);
			mProductPropertyCatagories.add(lPPC);
			return lPPC;
		}

		/**
		 * Called by the Engine when we need to return an assess type back
		 * 
		 * @return the assess result to return back to the engine
		 * @throws DiagnosticException when creating or filling the assess result fails
		 */
		public AssessResult GetAssessResult() throws DiagnosticException
		{

			// Categories are committed only here; pairs added to a category after this call never
			// reach the result.
			for(final ProductPropertyCatagory lPPC : mProductPropertyCatagories)
			{
				// Calling this method again commits every category a second time.
				lPPC.Clean();
			}
			final Actions lActions = new Actions();
			final AssessResult lAssessResult = mSystem.NewAssessResult();
			lAssessResult.Add(mPIR, lActions);
			return lAssessResult;
		}

		/**
		 * Class represents a single instance of all properties currently viewable and configuration under a single catagory.
		 */
		public static class ProductPropertyCatagory implements Cleanable
		{
			/**
			 * The {@link PlugInResult} passed into this ProductPropertyCatagory from the ProductPropertyHelper.
			 */
			private final PlugInResult mPIR;
			/**
			 * The name of the catagory.
			 */
			private final String mCatagoryName;

			/**
			 * Local Class used for storing the name value pair
			 * 
			 */
			private static class Pair
			{
				/**
				 * the name of the pair
				 */
				public final String mName;
				/**
				 * the value of the pair.
				 */
				public final String mValue;

				/**
				 * Standard constructor
				 * 
				 * @param iName the name of the pair
				 * @param iValue the value of the pair.
				 */
				public Pair(final String iName, final String iValue)
				{
					assert iName != null;
					assert !iName.isEmpty();
					mName = iName;
					// A null value becomes an empty string, which Clean then writes without a
					// Value attribute.
					mValue = iValue == null ? "" : iValue;
				}
			}

			/**
			 * The local cache of pairs
			 */
			private final Vector<Pair> mPairs = new Vector<Pair>();

			/**
			 * @param iPIR Used when this is marked for complete.
			 * @param iCatagoryName The catagory name to add to.
			 */
			private ProductPropertyCatagory(final PlugInResult iPIR, final String iCatagoryName)
			{
				assert iPIR != null;
				assert iCatagoryName != null;
				assert !iCatagoryName.isEmpty();
				mPIR = iPIR;
				mCatagoryName = iCatagoryName;
			}

			/**
			 * Add a single result to the Product Propertys.
			 * Example:
			 * <PROPS>
			 * <Prop Value="9.3" Name="Product Version" />
			 * Generates:
			 * Add("Product Version","9.3");
			 * 
			 * @param iName The name of the property
			 * @param iValue the value of the property
			 */
			public void Add(final String iName, final String iValue)
			{
				assert iName != null;
				assert !iName.isEmpty();
				final Pair lPair = new Pair(iName, iValue);
				mPairs.add(lPair);
			}

			/**
			 * Given a collection of Prop nodes will spit out properties suitable for the GetProductPropertys call
			 * 
			 * @param lPropertyNodes the property nodes to return the Properties from
			 * @return empty if no property nodes were detected, else returns the pairs parsed.
			 * @throws DiagnosticException If the underlying XML Format using the XMLHelpers changes
			 */
			public static Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair> GetProperties(final Collection<Node> lPropertyNodes)
							throws DiagnosticException
			{
				final Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair> lProperties = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair>();
				for(final Node lPropertyNode : lPropertyNodes)
				{
					final String lPropertyNodeName = lPropertyNode.getNodeName();
					// Only elements named Prop are read; other nodes, including text nodes, are
					// skipped.
					if(lPropertyNodeName.equals("Prop"))
					{
						final String lName = XMLHelpers.GetAttributeByName(lPropertyNode, "Name");
						final String lValue = XMLHelpers.GetAttributeByName(lPropertyNode, "Value");
						// A missing Value attribute becomes an empty string; a missing Name is
						// passed on as returned.
						lProperties.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair(lName, lValue == null ? "" : lValue));
					}
				}
				return lProperties;
			}

			/**
			 * Escapes the characters that are special inside an XML attribute value.
			 */
			private static String EscapeXml(final String iText)
			{
				if(iText == null)
				{
					// A null input gives the text "null", not an empty string.
					return String.valueOf(iText);
				}
				final StringBuilder lSB = new StringBuilder(iText.length());
				for(final char lChar : iText.toCharArray())
				{
					// Escapes the five characters that are special in XML attribute values, with
					// ampersand handled like the others so escaping is done once.
					switch(lChar)
					{
						// For example a&b becomes a&amp;b.
						case '&': lSB.append("&amp;"); break;
						case '<': lSB.append("&lt;"); break;
						case '>': lSB.append("&gt;"); break;
						case '"': lSB.append("&quot;"); break;
						case '\'': lSB.append("&apos;"); break;
						default: lSB.append(lChar);
					}
				}
				return lSB.toString();
			}

			/*
			 * (non-Javadoc) Responsible for committing the catagory changes to the parent PlugInResult
			 * @see com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable#Clean()
			 */
			@Override
			public void Clean()
			{
				// Builds a Prop element per pair, for example <Prop Name="Product Version"
				// Value="9.3"/>.
				final StringBuffer lSB = new StringBuffer();
				for(final Pair lPair : mPairs)
				{
					lSB.append("<Prop Name=\"");
					lSB.append(EscapeXml(lPair.mName));
					lSB.append("\"");
					// An empty value leaves out the Value attribute altogether, matching what
					// GetProperties reads back as an empty string.
					if(lPair.mValue != null && !lPair.mValue.isEmpty())
					{
						lSB.append(" Value=\"");
						lSB.append(EscapeXml(lPair.mValue));
						lSB.append("\"");
					}
					lSB.append("/>");
				}

				// The whole category is stored as a single result keyed by category name.
				mPIR.AddResult(mCatagoryName, lSB.toString());
			}
		}
	}
}
