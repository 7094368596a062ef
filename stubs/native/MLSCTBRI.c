/* Stand-in for the product native library MLSCTBRI: it declares no Java natives, so it is empty. */
