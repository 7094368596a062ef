package com.ralrerix.tools.mainstj;

import java.util.ArrayList;

public class AffinityMask extends ArrayList<AffinityProcessor> {

	private static final long serialVersionUID = 7541006206034296422L;
	
	//Initialization from an existing serialized affinity mask
	//  If affinity is null or empty then all CPUs are enabled
	public AffinityMask(String affinity) {
		// The no-argument constructor sizes the list first; readAffinity only overwrites existing
		// entries and never adds any.
		this();
		readAffinity(affinity);
	} 

	//Initialization from an existing affinity value (not mask!)
	public AffinityMask(int affinity) {
		// The list is sized before the value is converted, so a mask longer than the CPU count is
		// cut to that count.
		this();
		generateAffinity(affinity);
	}

	//Creation of a new AffinityMask with all CPUs disabled
	public AffinityMask() {
		//Count number of available physical processors (cores) on this machine
		long count = ProcessAffinity.jniCountAvailablePhysicalCpus();
		//And initialize the list accordingly
		while (count-- > 0)
			add(new AffinityProcessor(false));
	}

	//Query the total number of processors in the list
	public int getPhysicalCpuCount() {
		// This is the number of physical CPUs counted when the mask was constructed; later reads
		// never change it.
		return this.size();
	}

	//Overwrites the current AffinityMask with the serialized AffinityMask provided as a String
	//  If affinity==null or affinity.length==0 default affinity settings apply (all CPU's enabled)
	public void readAffinity(String affinity){
		if (affinity != null && affinity.length()>0){
			// Convert the serialized list into a serialized mask
			String mask = (affinity.charAt(0) != 'p') ?  ProcessAffinity.jniConvertSerializedAffinityMask(affinity) : affinity;
			if (mask == null || mask.length() == 0 || mask.charAt(0) != 'p') {
				// The converted mask is expected to start with the header character
				assert(false);               
				// With assertions disabled, a bad conversion leaves the list exactly as it was,
				// because the reset below has not run yet.
				return;
			}
			//Reset all entries in the list as not-selected
			//  This is to avoid keeping values for higher processors than are allowed in the 
			//  given serialized mask
			for (AffinityProcessor p : this)
				p.setSelection(false);
			//Calculate the length of the mask (without the header character)
			int len = mask.length() -1;
			//Get the size of the actual list
			int size = size();
			//Set the length of the mask we will copy to be the smaller of both values
			if (len > size)
				len = size;		
			//Copy each character in the mask to its respective CPU (starting from CPU 0-->list[0]
			//  Start reading from the first character
			for (int i=1; i<=len; i++){
				// Only '1' selects a CPU; any other character deselects it. For example "p101" on
				// a 4-CPU list gives 1,0,1,0, because the fourth CPU was reset and "p101" has no
				// fourth digit.
				if (mask.charAt(i) == '1'){
					get(i-1).setSelection(true);
				} else {
					get(i-1).setSelection(false);
				}
			}
		} else { 
			// If no instruction is given, enable all CPU's by default
			for (AffinityProcessor p : this)
				p.setSelection(true);
		}
	}

	//Return a serialized mask representing the current state of the list-mask
	public String getSerializedAffinity(){
		// The header 'p' is what readAffinity checks for, so this output can be read back without
		// native conversion.
		String mask = "p";
		for (AffinityProcessor p : this){
			if (p.isSelected()){
				// There is one character per CPU in list order, so a 4-CPU list always gives a
				// 5-character string.
				mask += "1";
			} else {
				mask += "0";
			}
		}
		return mask;
	}
	
	//Replaces the current AffinityMask with one generated from the given affinity value
	public void generateAffinity(int affinity){
		// If the native call returns null or an empty string, readAffinity selects all CPUs.
		String aff = ProcessAffinity.jniGenerateSerializedAffinityMask(affinity);
		readAffinity(aff);
	}
	
	//Adjusts the current AffinityMask to represent the given affinity value (not mask!)
	public void adjustAffinity(int affinity){
		// The current state is serialized, adjusted natively, then read back. The list size stays
		// the same.
		String aff = ProcessAffinity.jniAdjustAffinityMask(getSerializedAffinity(), affinity);
		readAffinity(aff);
	}

	//Applies the given mask-manipulation to the current AffinityMask
	public void manipulateAffinity(int manipulation){
		// The same round trip as adjustAffinity, so any characters beyond the CPU count in the
		// native result are ignored.
		String aff = ProcessAffinity.jniManipulateAffinityMask(getSerializedAffinity(), manipulation);
		readAffinity(aff);
	}
}
