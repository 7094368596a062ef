package com.ralrerix.tools.mainstj;

/**
 * Utility for process affinity management.<BR>
 */
public class ProcessAffinity
{
	// Load the native library that provides the affinity functions
	static {
		try {
			 // Tries the libraries in the opposite order to MAInstJniBase, and a failure of the
			 // second load is not caught, so class initialization fails.
			 System.loadLibrary("MMInst_64");
		} catch( UnsatisfiedLinkError e) {
			 System.loadLibrary("MAInst");
		}
	}

	/**
	 * Detect the cpu hyper threading state.<br>
	 * 
	 * Returned code:<br>
	 * 0 when Hyper Threading is OFF<br>
	 * 1 when Hyper Threading ON<br>
	 * 2 other wise<br>
	 */
	public native static int jniGetHyperThreadingSupport();
	

	/**
	 * Get the number of reachable physical cpus <br>
	 * Logical threads are not counted <br>
	 * This method counts the 'reachable' cpus, not the actual hardware present. <br>
	 * @return the number of physical cpus
	 */
	public native static int jniCountAvailablePhysicalCpus() ;


	/**
	 * Get a serialized affinity mask.<br>
	 * The cpu index passed is counted from 0.<br>
	 * See jniCountAvailablePhysicalCpus for the actual cpu available.<br>
	 * @param physicalCpuMaxId The last physical cpu to be used starting from 0<br>
	 * @return the serialized affinity mask, an empty string in case of error<br>
	 */
	native static String jniGenerateSerializedAffinityMask(int physicalCpuMaxId);


	/**
	 * Convert a given serialized cpu affinity mask.<br>
	 * Interpretation of the mask is done according to the Hyper Thread support<br>
	 * @param serializedCpuBitMask serialized mask
	 * @return an empty string if invalid, the converted mask otherwise
	 */
	native static String jniConvertSerializedAffinityMask( String serializedCpuBitMask );


	/**
	 * Adjust an existing serialized mask by the given number of cpus<br>
	 * An empty mask is always left untouched.<br>  
	 * @param serializedCpuBitMask serialized mask
	 * @param cpuBitShift number of cpus to offset <br>
	 * @return an empty string if invalid, the adjusted mask otherwise
	 */
	native static String jniAdjustAffinityMask( String serializedCpuBitMask, int cpuBitShift );

	/**
	 * Apply an operation to a serialized mask<br>
	 * 
	 * @param serializedMask serialized mask
	 * @param operation the operation to apply <br>
	 * @return a new mask with the operation applied. Empty string if the mask is not valid.
	 */
	native static String jniManipulateAffinityMask( String serializedMask, int operation);
	

}
