package com.lorredex.citybanktablet.request;

/*
 * The constant's name is sent as the request prefix.
 */
public enum EncryptionMode{
	/*
	 * Payload is sent unencrypted.
	 */
	RG,	
	/* 
	 * Payload is encrypted with the built-in EC public key and Base64 encoded.
	 */
	KG,

	/*
	 * This is the default case.
	 * Payload is encrypted with the stored key.
	 */
	CG
}
