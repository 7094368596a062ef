/*
 * Focus traversal policy that moves through a caller-supplied list of components in list order and
 * wraps around at both ends. The constructor checks the list once and keeps the reference, so
 * later edits to the list change the traversal. Disabled entries are skipped, but the entry at
 * index 0 ends the skipping.
 */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

/**
 *  Class that allows users to define their own Focus Traversal Policy.
 *  <p>
 *  Example: 
 *  <code>
 *  JPanel pnlMain = new JPanel(new BorderLayout());
 *  pnlMain .setFocusCycleRoot(true);
 *    
 *  List<Component> components = new ArrayList<Component>(); 
 *    
 *  components.add(lblDescription);
 *    
 *  pnlMain .setFocusTraversalPolicy(new CustomFocusTraversalPolicy(components));
 *  </code>
 *  
 *  Note: A list component may be tabbable or not. For example: 
 * 	      JTable may need to set:
 *        <code>
 *        tblMain.setFocusable(true); 
 *        tblMain.setFocusCycleRoot(true);
 *        </code>   
 */
public class CustomFocusTraversalPolicy extends FocusTraversalPolicy
{    
        private List<Component> m_oCmps;
    
    	public CustomFocusTraversalPolicy( List<Component> cmps) throws CustomFocusTraversalPolicyException
    	{
            m_oCmps = cmps;
            if(!isValidList()) throw new CustomFocusTraversalPolicyException("IDS_UTILS_FOCUS_POLICY_INPUT_LIST_EXCEPTION");//$NON-NLS-1$
    	}
    	
        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component clickedcomp)
        {
            // A component that is not in the list restarts at the first entry. Example with [A, B,
            // C] and B disabled: after A the index is 1, B is disabled, so the call recurses from
            // B and returns C. After C the index wraps to 0 and A is returned.
            int clickedCompIndex = m_oCmps.indexOf(clickedcomp);
            if( clickedCompIndex < 0 ) return m_oCmps.get(0);
            int nextCompIndex = (clickedCompIndex < m_oCmps.size()-1 ? clickedCompIndex+1 : 0);           
             Component nextComp = m_oCmps.get(nextCompIndex);
             // Index 0 is returned even when disabled, which stops the recursion after at most one
             // pass.
             if(nextCompIndex != 0 && !nextComp.isEnabled()) {
                 nextComp = this.getComponentAfter(focusCycleRoot, nextComp );             
            }           
           return nextComp;
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component clickedcomp)
        {
            int clickedCompIndex = m_oCmps.indexOf(clickedcomp);
            if( clickedCompIndex < 0 ) return m_oCmps.get(0);
            // From index 0 this wraps to the last entry, and disabled entries are skipped
            // backwards the same way.
            int nextCompIndex = (clickedCompIndex > 0 ? clickedCompIndex-1: m_oCmps.size()-1);
            if (nextCompIndex != 0 && !m_oCmps.get( nextCompIndex).isEnabled()) {
                return this.getComponentBefore( focusCycleRoot, m_oCmps.get( nextCompIndex) );
            } else {
                return m_oCmps.get( nextCompIndex);
            }
         }

        @Override
        public Component getDefaultComponent(Container arg0)
        {
            // On an empty list, which isValidList accepts, this throws IndexOutOfBoundsException.
            Component initFocusComp= m_oCmps.get(0);
            if( initFocusComp!=null  && !initFocusComp.isEnabled() ) 
            	initFocusComp = this.getComponentAfter(arg0, initFocusComp);
            return initFocusComp;
        }

        @Override
        public Component getLastComponent(Container arg0)
        {
            return m_oCmps.get(m_oCmps.size()-1);
        }

        @Override
        public Component getFirstComponent(Container arg0)
        {
            return m_oCmps.get(0);
        }

        
        private boolean isValidList()
	    {
	    	boolean bRet= false;
			try
			{
				if(m_oCmps == null) return bRet;
				for(int i=0; i<m_oCmps.size(); i++)
				{
					// A non-Component element added through raw types fails this cast, and the
					// catch then returns false.
					if(((Component)m_oCmps.get(i))== null) return bRet;
				}
				bRet = true;
			} 
			catch (ClassCastException e)
			{
				return bRet;
			}
			
	    	return bRet;
	    }
        
}
