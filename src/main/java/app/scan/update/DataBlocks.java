/*
 * Shared constant byte arrays; key and iv configure CloudScanner's cipher.
 */
package app.scan.update;

public interface DataBlocks {
	
	 static final byte[] dataA = {};
	
	 static final byte[] dataB =  {};
	
	 static final byte[] iv = {  };
	 
	 static final byte[] key = {};

}
