package com.calterex.uenergy.ota.model;

/**
 * OTA connection layer to the application layer interface
 * 
 */
public interface IOtaMessageListener {

	/**
	 * called when the applications software version has been discovered
	 * 
	 * @param softwareVersion
	 *            The version of the application software
	 */
	void onSoftwareVersionUpdate(String softwareVersion);

	/**
	 * Called after OTA is started
	 * */
	void onOtauStarted();

	/**
	 * Update the connection state via Ota Manager
	 * 
	 * @param newState
	 *            - Connection state value of the remote Ota device
	 **/
	void onConnectionStateUpdate(int newState);

	/**
	 * Update the bond state via Ota Manager
	 * 
	 * @param newState
	 *            - Bond state value of the remote Ota device
	 **/
	void onBondStateUpdate(int newState);

	/**
	 * Update the bootloader version via Ota Manager
	 * 
	 * @param bootLoaderVersionNumber
	 *            - Bootloader Version Number of the remote OTA device *
	 */
	void onBootloaderVersionUpdate(String bootLoaderVersionNumber);

	/**
	 * Update the csr Ota version via Ota Manager
	 * 
	 * @param csrOtaVersion
	 *            - Ota Version of the remote device
	 **/

	void onCsrOtaVersionUpdate(String csrOtaVersion);

	/**
	 * Notify the status of Transfer control status read via transfer control
	 * characteristic Read characteristic
	 * 
	 * */
	void onOtaTransferControlStatus(short status);
	
	/**
	 * Update the Ota progress via Ota Manager
	 * 
	 * @param packetSize
	 *            - packet size used for transfer
	 * @param packetNumber
	 *            - number of packet sent so far
	 * @param progress
	 *            - progress in percentage of the transfer
	 **/
	void onOtaProgressUpdate(int packetSize, int packetNumber, int progress);

	/**
	 * Update the application version via Ota Manager
	 * 
	 * @param appVersionNumber
	 *            - Application Version Number of the remote OTA device
	 */
	void onApplicationVersionUpdate(String appVersionNumber);

	/**
	 * Update the Identity Root Key via Ota Manager
	 * 
	 * @param keyIdentityRoot
	 *            - Identity Root Key value of the remote OTA device
	 **/
	void onIdentityRootUpdate(String keyIdentityRoot);

	/**
	 * Update the Encryption Root Key via Ota Manager
	 * 
	 * @param keyEncryptionRoot
	 *            - Encryption Root Key value of the remote OTA device
	 **/
	void onEncryptionRootUpdate(String keyEncryptionRoot);

	/**
	 * Update the Bt Device address via Ota Manager
	 * 
	 * @param btAddress
	 *            - Bt address Number of the remote OTA device
	 */
	void onBtAddressUpdate(String btAddress);

	/**
	 * Update the crystol capacitor information
	 * 
	 * @param cryTrimFreq
	 *            - crystol capacitor value of the remote OTA device
	 */
	void onCrystalTrimUpdate(int cryTrimFreq);

	/**
	 * Update the State of ota
	 * 
	 * @param attempting
	 *            - current state of ota update
	 */
	void onOtaStateUpdate(State.OtaState attempting);

	/**
	 * Update the message that has come from the ota layer
	 * 
	 * @param value
	 */
	void onOtaMessageUpdate(int value);

	/**
	 * Inform that ota mode has been enabled so that ota update can be started
	 * */
	void onOtauEnabled(boolean isEnabled);

	/**
	 * Update the data from the Cs Block characteristics
	 * */
	void onCsBlockData(byte[] value);
}
