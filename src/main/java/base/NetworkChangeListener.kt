package base

/**
 * Marks a screen that NetworkChangeReceiver warns when the device goes offline.
 */
interface NetworkChangeListener
