/*
 * Makes a tree node for a product, captioned with its GUI name and holding the product itself; the
 * tree-properties template assembles the node, so the log type is the reserved default and the
 * identifier is null.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;

public class ProductChildNodeFactory extends TreePropertiesChildNodeFactoryTemplate {

	private final Product mProduct;

	public ProductChildNodeFactory(Product iProduct) {
		this.mProduct = iProduct;
	}
	
	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mProduct.GetGUIName();
	}

	public Object getObjectToContain() {
		return this.mProduct;
	}

}
