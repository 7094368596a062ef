/*
 * Rolls warning levels up from a system's knowledge items through products and machines to the
 * system, for one system check type. Each Get* method has its h-prefixed helper compute a level,
 * stores that level on its object, and returns it to the parent. The parent merges its children's
 * levels with CalculateTopWarningLevel. A DiagnosticException caught in a helper is printed, and
 * the level merged so far is returned and stored.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.util.Collection;

public class SystemWarningCalculator {

	/**
	 * Returns the more severe of the two levels, ordered OK < NOT_CONFIGURED < WARNING < ERROR.
	 * For example, top NOT_CONFIGURED with WARNING gives WARNING, and top WARNING with
	 * NOT_CONFIGURED stays WARNING. A null iWarningLevel makes the switch throw
	 * NullPointerException.
	 */
	public static System.WARNING_LEVEL CalculateTopWarningLevel(System.WARNING_LEVEL iTopWarningLevel, System.WARNING_LEVEL iWarningLevel){
		// ERROR absorbs every other level, so no case below sees an ERROR top level.
		if (iTopWarningLevel == System.WARNING_LEVEL.WARNING_LEVEL_ERROR) {
			return System.WARNING_LEVEL.WARNING_LEVEL_ERROR;
		}

		switch(iWarningLevel){
		case WARNING_LEVEL_OK:
			return iTopWarningLevel;
		case WARNING_LEVEL_NOT_CONFIGURED:
			if (iTopWarningLevel == System.WARNING_LEVEL.WARNING_LEVEL_OK) {
				return System.WARNING_LEVEL.WARNING_LEVEL_NOT_CONFIGURED;
			}
			else return iTopWarningLevel;
		case WARNING_LEVEL_WARNING:
			if (iTopWarningLevel == System.WARNING_LEVEL.WARNING_LEVEL_ERROR) {
				return System.WARNING_LEVEL.WARNING_LEVEL_ERROR;
			}
			else return System.WARNING_LEVEL.WARNING_LEVEL_WARNING;
		case WARNING_LEVEL_ERROR:
			return System.WARNING_LEVEL.WARNING_LEVEL_ERROR;
		// With assertions disabled, a constant not listed above counts as OK.
		default:
			assert(false);
			return System.WARNING_LEVEL.WARNING_LEVEL_OK;
		}
	}	

	/**
	 * Public entry point. A null system yields OK and stores nothing. Otherwise the computed level
	 * is written back to the system under the given check type.
	 */
	public static System.WARNING_LEVEL GetSystemWarningLevel(System iSystem, Integer iSystemCheckTypeEx) throws DiagnosticException{
		System.WARNING_LEVEL lWarningLevel = hGetSystemWarningLevel(iSystem, iSystemCheckTypeEx);

		if (iSystem != null){
			System.ExMethodsHelper.SetWarningLevel(iSystem, lWarningLevel, iSystemCheckTypeEx);
		}

		return lWarningLevel;
	}

	private static System.WARNING_LEVEL hGetSystemWarningLevel(System iSystem, Integer iSystemCheckTypeEx) throws DiagnosticException{
		if (iSystem == null) return System.WARNING_LEVEL.WARNING_LEVEL_OK;

		System.WARNING_LEVEL lWarningLevel = System.WARNING_LEVEL.WARNING_LEVEL_OK;

		try {
			// The try also covers the child calls. An exception from one machine ends the loop, so
			// later machines are neither merged nor stored.
			Collection<Machine> lMachines = iSystem.GetAllMachines();

			for(Machine lMachine:lMachines){
				System.WARNING_LEVEL lMachineWarningLevel = GetMachineWarningLevel(lMachine, iSystemCheckTypeEx);
				lWarningLevel = CalculateTopWarningLevel(lWarningLevel, lMachineWarningLevel);
			}

		} catch (DiagnosticException e) {
			java.lang.System.out.println("Trouble in GetSystemColor: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return lWarningLevel;
	}

	private static System.WARNING_LEVEL GetMachineWarningLevel(Machine iMachine, Integer iSystemCheckTypeEx) throws DiagnosticException{
		System.WARNING_LEVEL lWarningLevel = hGetMachineWarningLevel(iMachine, iSystemCheckTypeEx);

		if (iMachine != null){
			// The version passed to the setter is looked up by machine name on SystemFactory's
			// system, not on the system argument.
			Machine.ExMethodsHelper.SetWarningLevel(SystemFactory.GetSystem().GetVersion(iMachine.GetMachineName()), iMachine, lWarningLevel, iSystemCheckTypeEx);
		}
		return lWarningLevel;
	}

	private static System.WARNING_LEVEL hGetMachineWarningLevel(Machine iMachine, Integer iSystemCheckTypeEx) throws DiagnosticException{
		if (iMachine == null) return System.WARNING_LEVEL.WARNING_LEVEL_OK;

		System.WARNING_LEVEL lWarningLevel = System.WARNING_LEVEL.WARNING_LEVEL_OK;

		try {
			Collection<Product> lProducts = iMachine.GetAllProducts();

			for(Product lProduct: lProducts){

				System.WARNING_LEVEL lProductWarningLevel = GetProductWarningLevel(lProduct, iSystemCheckTypeEx);
				lWarningLevel = CalculateTopWarningLevel(lWarningLevel, lProductWarningLevel);
			}

		} catch (DiagnosticException e) {
			java.lang.System.out.println("Trouble in GetMachineColor: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return lWarningLevel;
	}

	private static System.WARNING_LEVEL GetProductWarningLevel(Product iProduct, Integer iSystemCheckTypeEx) throws DiagnosticException{
		System.WARNING_LEVEL lWarningLevel = hGetProductWarningLevel(iProduct, iSystemCheckTypeEx);

		if (iProduct != null){
			Product.ExMethodsHelper.SetWarningLevel(SystemFactory.GetSystem().GetVersion(iProduct.GetMachineName()), iProduct, lWarningLevel, iSystemCheckTypeEx);
		}
		return lWarningLevel;
	}

	private static System.WARNING_LEVEL hGetProductWarningLevel(Product iProduct, Integer iSystemCheckTypeEx) throws DiagnosticException{
		if (iProduct == null) return System.WARNING_LEVEL.WARNING_LEVEL_OK;

		System.WARNING_LEVEL lWarningLevel = System.WARNING_LEVEL.WARNING_LEVEL_OK;

		try {
			// Knowledge items are fetched with the version for the product's machine name.
			Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(SystemFactory.GetSystem().GetVersion(iProduct.GetMachineName()), iProduct);

			for(KnowledgeItem lKI: lKIs)
			{
				// Items of another check type are skipped here, so they neither raise the
				// product's level nor get a level stored on them.
				if (KnowledgeItem.ExMethodsHelper.GetSystemCheckType(SystemFactory.GetSystem().GetVersion(lKI.GetMachineName()), lKI) != iSystemCheckTypeEx) {
					continue;
				}
				System.WARNING_LEVEL lKIWarningLevel = GetKIWarningLevel(lKI, iSystemCheckTypeEx);
				lWarningLevel = CalculateTopWarningLevel(lWarningLevel, lKIWarningLevel);
			}

		} catch (DiagnosticException e) {
			java.lang.System.out.println("Trouble in GetProductColor: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return lWarningLevel;
	}

	/**
	 * Stores the item's level with its own SetWarningLevel, unlike the ExMethodsHelper setters
	 * used for system, machine and product.
	 */
	private static System.WARNING_LEVEL GetKIWarningLevel(KnowledgeItem iKI, Integer iSystemCheckTypeEx) throws DiagnosticException{
		System.WARNING_LEVEL lWarningLevel = hGetKIWarningLevel(iKI, iSystemCheckTypeEx);

		if (iKI != null){
			iKI.SetWarningLevel(lWarningLevel);
		}

		return lWarningLevel;
	}

	private static System.WARNING_LEVEL hGetKIWarningLevel(KnowledgeItem iKI, Integer iSystemCheckTypeEx) throws DiagnosticException{
		if (iKI == null) return System.WARNING_LEVEL.WARNING_LEVEL_OK;

		// handle System Check Types
		if (KnowledgeItem.ExMethodsHelper.GetSystemCheckType(SystemFactory.GetSystem().GetVersion(iKI.GetMachineName()), iKI) != iSystemCheckTypeEx) {
			// Repeats the check-type filter so direct calls also ignore mismatched items.
			// GetKIWarningLevel then still writes OK onto such an item.
			return System.WARNING_LEVEL.WARNING_LEVEL_OK;
		}

		System.WARNING_LEVEL lWarningLevel = System.WARNING_LEVEL.WARNING_LEVEL_OK;

		try {
			// A disabled item counts as OK, and OK is stored on it.
			if (!iKI.isEnabled()) {
				return System.WARNING_LEVEL.WARNING_LEVEL_OK;
			}

			AssessResult lAssessResult = iKI.GetAssessResult();
			Collection<PlugInResult> lPIRs = lAssessResult.GetPIRs();
			for (PlugInResult lPIR: lPIRs){
				// Null plug-in results are ignored rather than treated as failures.
				if (lPIR == null) continue;

				// The first ERROR returns at once and skips the remaining results. For example,
				// results [NOT_CONFIGURED, ERROR, WARNING] give ERROR at the second entry, while
				// [WARNING, NOT_CONFIGURED] give WARNING. Results with any other validation value
				// leave the level unchanged.
				if (lPIR.GetValidationEnum() == KnowledgeItemPlugIn.ValidationEnum.ERROR){
					return System.WARNING_LEVEL.WARNING_LEVEL_ERROR;
				}
				else if (lPIR.GetValidationEnum() == KnowledgeItemPlugIn.ValidationEnum.WARNING){
					lWarningLevel = CalculateTopWarningLevel(lWarningLevel, System.WARNING_LEVEL.WARNING_LEVEL_WARNING);
				}
				else if (lPIR.GetValidationEnum() == KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED){
					lWarningLevel = CalculateTopWarningLevel(lWarningLevel, System.WARNING_LEVEL.WARNING_LEVEL_NOT_CONFIGURED);
				}
			}
		} catch (DiagnosticException e) {
			// A DiagnosticException from the assess result or its plug-in results is printed, and
			// the level gathered up to that point is returned.
			java.lang.System.out.println("Trouble in GetKIColor: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return lWarningLevel;
	}
}
