/*
 * Holds event name strings grouped into transaction, BLE central-manager and SCFG compression
 * events. Only the string values exist at runtime, so renaming a field leaves event names intact,
 * but editing a value changes the event name.
 */
package com.reactlibrary;

class ConstantsShared {
    //Event names

    //Burrito events
    static final String BURRITO_EVENT_TRANSACTION_ERROR     = "burritoServiceError";
    /**
     * All transaction events share the burritoService prefix, but the general error below uses
     * burritoError, so a prefix match on burritoService misses it.
     */
    static final String BURRITO_EVENT_TRANSACTION_STARTED   = "burritoServiceTransactionStarted";
    static final String BURRITO_EVENT_TRANSACTION_PROGRESS  = "burritoServiceTransactionProgress";
    static final String BURRITO_EVENT_TRANSACTION_COMPLETE  = "burritoServiceTransactionComplete";
    static final String BURRITO_EVENT_TRANSACTION_ABORTED   = "burritoServiceTransactionAborted";
    static final String BURRITO_EVENT_TRANSACTION_RESPONSE  = "burritoServiceResponse";
    static final String BURRITO_GENERAL_EVENT_ERROR         = "burritoError";

    //BLE events
    static final String CENTRAL_MANAGAER_EVENT_CONNECTED  = "centralManagerEventConnected";
    /**
     * Every BLE value begins with centralManagerEvent.
     */
    static final String CENTRAL_MANAGAER_EVENT_DID_CONNECT  = "centralManagerEventDidConnect";
    static final String CENTRAL_MANAGAER_EVENT_DID_DISCONNECT  = "centralManagerEventDidDisconnect";
    static final String CENTRAL_MANAGAER_EVENT_DID_DISCOVER  = "centralManagerEventDidDiscover";
    static final String CENTRAL_MANAGAER_EVENT_DID_FAIL_TO_CONNECT  = "centralManagerEventDidFailToConnect";
    static final String CENTRAL_MANAGAER_EVENT_DID_UPDATE_NOTIFICATION_STATE  = "centralManagerEventDidUpdateNotificationState";

    //SCFG events
    static final String SCFG_FILE_COMPRESSED = "scfgFileCompressed";
    static final String SCFG_FILE_DECOMPRESSED= "scfgFileDecompressed";

}
